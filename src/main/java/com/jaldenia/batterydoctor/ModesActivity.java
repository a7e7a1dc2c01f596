package com.jaldenia.batterydoctor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * The Modes screen, opened from the drawer, the menus and the tiles. It shows its title, which the
 * manifest gives as its label; Back and Up return to FirstActivity. MoreActivity and OptionActivity
 * are the same screen under their own labels.
 */
public class ModesActivity extends AppCompatActivity {

    private void startMainActivity(Class myclass) {
        Intent intent = new Intent();
        intent.setClass(ModesActivity.this, myclass);
        startActivity(intent);
        finish();
    }

    @Override
    public void finish() {
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        startMainActivity(FirstActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            startMainActivity(FirstActivity.class);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
