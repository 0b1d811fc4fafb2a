// Stand-in for the LoadIndicators library: a plain indeterminate ProgressBar spinner that keeps
// the loader type it is given. Usable from layout XML.
package com.loadindicators.adrianlesniak.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class LoaderView extends ProgressBar {

    private LoaderType loaderType = LoaderType.BLUE_MINI_BALLS;

    public LoaderView(Context context) {
        super(context);
        setIndeterminate(true);
    }

    public LoaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public LoaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndeterminate(true);
    }

    public void setLoader(LoaderType type) {
        this.loaderType = type;
        setIndeterminate(true);
    }
}
