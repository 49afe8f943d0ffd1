// Stand-in: the short name of okhttputils' OkHttpUtils (b_2.g() = OkHttpUtils.post()).
package com.zhy.http.okhttp;

public class b_2 extends OkHttpUtils {
}
