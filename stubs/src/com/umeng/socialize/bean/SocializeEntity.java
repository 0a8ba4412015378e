// Stand-in for the Umeng social SDK's entity handed to post listeners; it carries nothing.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
