package com.galvino.vpn.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.galvino.vpn.R

/** The launcher screen: the app's pages in a pager, chosen from the bottom navigation. */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }
}
