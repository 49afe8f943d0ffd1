// Stand-in for Umeng share's UMVideo under its short name: a shared video by URL.
package com.umeng.socialize.media;

public class k {
    final String url;

    public k(String url) {
        this.url = url;
    }
}
