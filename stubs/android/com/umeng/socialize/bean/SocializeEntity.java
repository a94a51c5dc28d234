// Stand-in for the Umeng social SDK's SocializeEntity: the (empty) record a share reports back.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
