/*
 * Clears cached data in the background. The progress dialog is shown first, every child under
 * Constant.SHX_DATA_ROOT is passed to FileUtils.deleteChildDir with a filter that accepts every
 * name, and completion is always reported with a success toast.
 */
package com.pelvavik.task;

import android.app.Activity;
import android.app.ProgressDialog;

import com.pelvavik.base.Constant;
import com.pelvavik.base.EasyTask;
import com.pelvavik.utils.CommonUtils;
import com.pelvavik.utils.FileUtils;
import com.pelvavik.utils.LogUtils;

import java.io.File;
import java.io.FilenameFilter;

public class PhoneCleanTask extends EasyTask<Activity, Void, Void, Void> {
    private ProgressDialog pd;

    public PhoneCleanTask(Activity caller) {
        super(caller);
    }

    @Override
    public void onPreExecute() {
        pd = ProgressDialog.show(caller, null, "缓存清理中...");
    }

    @Override
    public void onPostExecute(Void result) {
        pd.cancel();
        CommonUtils.showOkToast(caller, "缓存清理完成");
    }

    @Override
    public Void doInBackground(Void... params) {
        File file = new File(Constant.SHX_DATA_ROOT);
        FileUtils.deleteChildDir(file, new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return true;
            }
        });
        // The one-second pause keeps the dialog on screen even when deletion ends at once; an
        // interrupt is only logged.
        try {
            Thread.sleep(1000);
        } catch (Exception e) {
            LogUtils.error(e.getMessage(), e);
        }
        return null;
    }


}
