// Stand-in for Umeng share's UMVideo: a shared video by URL.
package com.umeng.socialize.media;

public class UMVideo {
    final String url;

    public UMVideo(String url) {
        this.url = url;
    }
}
