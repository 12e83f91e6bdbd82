/*
 * Holds toolbar settings in public fields and has no behavior of its own.
 */
package com.dalnoren.maowan.view;

import android.view.View;

public class OptionOfToolBar {
    public String title;
    public String subtitle;
    public int logoIds;
    public int leftIconIds;
    public int titleStyle;
    public View rightView;

}
