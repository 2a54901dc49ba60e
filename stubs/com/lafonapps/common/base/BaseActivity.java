// Stand-in for the maker's base class of screens with banner ads. The ad service is not rebuilt:
// a screen only names the container its banner would go in.
package com.lafonapps.common.base;

import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

public abstract class BaseActivity extends AppCompatActivity {
    public abstract ViewGroup getBannerViewContainer();
}
