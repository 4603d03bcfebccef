/*
 * An AppCompat activity whose onCreate only runs the superclass setup and inflates the
 * activity_main layout.
 */
package com.miribex.libadphotoselect;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;

import com.miribex.libadphotoselect.R;

public class MainActivity extends AppCompatActivity {

    private Button single,multi;//单选多选图片选择页面按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

    }

}
