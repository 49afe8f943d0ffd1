// Stand-in for ConvenientBanner's page holder (Holder<T>) under its short name:
// a(Context) creates the page view, a(Context, position, data) fills it.
package com.bigkoo.convenientbanner.a;

import android.content.Context;
import android.view.View;

public interface b<T> {
    View a(Context context);

    void a(Context context, int position, T data);
}
