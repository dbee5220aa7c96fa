package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/**
 * A forum screen that the account screen starts; its content lies outside this part of the app.
 */
public class ForumMessageActivity extends AppCompatActivity {
}
