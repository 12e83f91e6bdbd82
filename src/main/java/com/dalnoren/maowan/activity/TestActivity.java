/*
 * Splits a list of the strings "1" to "900" into pages of at most 150 and logs each page's size
 * and its first and last entry.
 */
package com.dalnoren.maowan.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.dalnoren.maowan.R;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends AppCompatActivity  {
    private ImageView imageView1,imageView2,imageView3;
    private SeekBar seekBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        List<String> mList = new ArrayList<>();
        for (int i = 1; i <901; i++) {
            mList.add(i + "");
        }

        int num ;
        // Rounds up: 900 items give 6 pages, while 901 would give 7.
        if (mList.size() % 150 == 0) {
            num = mList.size() / 150  ;
        } else {
            num = mList.size() / 150+1 ;
        }

        for (int j = 0; j < num; j++) {
            int start = j * 150;
            int end = (j + 1) * 150;
            // The last page's end is clamped to the list size, so 901 items would end with
            // subList(900, 901), a one-item page; subList is a view onto mList.
            if (end > mList.size()) {
                end = mList.size();
            }
            List<String> newList = mList.subList(start, end);

            Log.e("日志","循环次数: "+newList.size()+"    开始位置："+newList.get(0)+"  最后位置："+newList.get(newList.size()-1));
        }

    }

}
