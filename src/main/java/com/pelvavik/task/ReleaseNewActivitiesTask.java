/*
 * Publishes a new activity post with text and optional pictures as a hand-built
 * multipart/form-data POST over HttpURLConnection. doInBackground puts the user id, token and
 * content into the fields and wraps each image path in an Image. post then writes the file parts,
 * the field parts and the closing boundary, and returns the response text or null. onPostExecute
 * parses that text as JSON and treats code 1 as success, finishing the caller; a null or empty
 * body, JSON that does not parse, or any other code shows a failure toast.
 */
package com.pelvavik.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.pelvavik.base.EasyTask;
import com.pelvavik.base.UserHelper;
import com.pelvavik.bean.User;
import com.pelvavik.http.Image;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReleaseNewActivitiesTask extends EasyTask<Activity, Void, Void, String> {
    private ProgressDialog pd;
    private Activity caller;

    private User user;
    private String content;
    private List<String> imagePaths;
    private String result;

    public ReleaseNewActivitiesTask(Activity caller, String content, List<String> imagePaths) {
        super(caller);
        this.caller = caller;
        this.content = content;
        this.imagePaths = imagePaths;

        user = UserHelper.getInstance().getUser();
    }

    @Override
    public void onPreExecute() {
        pd = ProgressDialog.show(caller, null, "活动发布中...");
    }

    @Override
    public void onPostExecute(String result) {
        super.onPostExecute(result);
        pd.cancel();
        if (result == null || "".equals(result)) {
            Toast.makeText(caller,"发布失败",Toast.LENGTH_SHORT).show();
        }else{
            JSONObject json = null;
            try {
                json=new JSONObject(result);
            } catch (JSONException e) {
                Toast.makeText(caller,"发布失败",Toast.LENGTH_SHORT).show();
                return;
            }
            // optInt yields 0 when code is absent or not numeric, so such a reply counts as a
            // failure.
            int code = json.optInt("code");
            json.optString("msg");
            if (code==1){
                Toast.makeText(caller,"发布成功！",Toast.LENGTH_SHORT).show();
                caller.finish();
            }else{
                Toast.makeText(caller,"发布失败",Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public String doInBackground(Void... params) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("userid", user.getUserid());
        param.put("token", user.getUser_token());
        param.put("content", content);
        if (imagePaths!=null&&imagePaths.size()>=1){
            int picNum = imagePaths.size();
            Image[] images = new Image[picNum];
            for (int i=0;i<picNum;i++){
                // All file parts share the form name picture[], so several pictures arrive under
                // one repeated field.
                images[i] = new Image(imagePaths.get(i),"picture[]");
            }
            result = post("http://203.0.113.10/interface/add_activity_sub", param,images);
        }else{
            Image[] images = new Image[1];
            images[0] = new Image("","picture[]");
            // With no paths, files is null, so post writes only the text fields and the end tag.
            result = post("http://203.0.113.10/interface/add_activity_sub", param,null);
        }
        return result;
    }

    String multipart_form_data = "multipart/form-data";
    String twoHyphens = "--";
    /**
     * Each part starts with two hyphens plus this boundary, the Content-Type header advertises it,
     * and the body ends with it between two pairs of hyphens.
     */
    String boundary = "****************fD4fH3gL0hK7aI6";
    /**
     * lineEnd is the platform line separator; it ends each multipart header line and is appended
     * after each response line that is read.
     */
    String lineEnd = System.getProperty("line.separator");

    private String post(String actionUrl, HashMap<String, Object> params,
                        Image[] files) {
        String result = null;
        HttpURLConnection conn = null;
        DataOutputStream output = null;
        BufferedReader input = null;
        try {
            URL url = new URL(actionUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(120 * 1000);// 连接超时时间
            conn.setDoInput(true);// 允许输入
            conn.setDoOutput(true);// 允许输出
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "keep-alive");// 维持长连接
            conn.setRequestProperty("Content-Type", multipart_form_data
                    + "; boundary=" + boundary);
            conn.connect();
            output = new DataOutputStream(conn.getOutputStream());
            // 发送文件数据
            if (files != null)
                addImageContent(files, output);
            // 字符串参数
            addFormField(params, output);
            // 请求结束标志
            String endTag = twoHyphens + boundary + twoHyphens + lineEnd;
            output.writeBytes(endTag);
            output.flush();
            // 获取响应信息
            int code = conn.getResponseCode();
            // Any status other than 200 becomes an IOException, which is caught below, so the
            // caller gets null just as on a network failure.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("请求‘" + actionUrl + "’失败！");
            }
            input = new BufferedReader(new InputStreamReader(conn
                    .getInputStream()));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = input.readLine()) != null) {
                // readLine strips line endings, so each line is rejoined with lineEnd, and a
                // non-empty body therefore always ends with one.
                builder.append(line + lineEnd);
            }
            result = builder.toString();
            return result;
        } catch (IOException e) {
            return null;
        } finally {
            // The streams are closed before the connection is disconnected; a close failure
            // escapes as a RuntimeException, even after a successful read.
            try {
                if (output != null) {
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Each Image becomes one part: the boundary line, a Content-Disposition with form name and
     * file name, a Content-Type, a blank line, the raw bytes and a line end. A null entry stops
     * the loop and skips any later entries; write errors are rethrown as RuntimeException.
     */
    private void addImageContent(Image[] files, DataOutputStream output) {
        StringBuilder sb = null;
        for (Image file : files) {
            if (file == null) {
                break;
            }
            sb = new StringBuilder();
            sb.append(twoHyphens + boundary + lineEnd)
                    .append("Content-Disposition: form-data; name=\""
                            + file.getFormName() + "\"; filename=\""
                            + file.getFileName() + "\"" + lineEnd)
                    .append("Content-Type: " + file.getContentType() + lineEnd)
                    .append(lineEnd);
            try {
                // writeBytes keeps only the low byte of each char, so this header text, file names
                // included, goes out one byte per character.
                output.writeBytes(sb.toString());
                output.write(file.getData(), 0, file.getData().length);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            try {
                output.writeBytes(lineEnd);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Builds all text parts in one buffer and writes it as UTF-8, unlike the file headers. Each
     * value is converted with + "", so a null value is sent as the text null. A null map writes
     * nothing, and an empty map writes an empty buffer.
     */
    private void addFormField(HashMap<String, Object> params,
                              DataOutputStream output) {
        StringBuilder sb = null;
        if (params != null) {
            sb = new StringBuilder();
            String key = null;
            String value = null;
            if (!params.isEmpty()) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    key = entry.getKey();
                    value = entry.getValue() + "";
                    sb.append(twoHyphens + boundary + lineEnd)// 字段参数开始
                            .append("Content-Disposition: form-data; name=\""
                                    + key + "\"" + lineEnd).append(lineEnd)
                            .append(value + lineEnd);
                }
            }
            try {
                output.write(sb.toString().getBytes("UTF-8"));
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

}
