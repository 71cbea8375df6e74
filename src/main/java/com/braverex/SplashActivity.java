/*
 * Shows a splash screen for three seconds, then opens the printer list and closes itself. While
 * the splash is showing, onCreate clears the app's shared-preference and files directories with
 * the recursive deleteFile. The hand-over runs as a delayed Runnable on a Handler tied to this
 * activity. onDestroy removes that Runnable so a splash closed early never starts the next screen.
 * It then strips drawables and backgrounds from the splash view tree.
 */
package com.braverex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.ralsarel.ActivityCommon;

import java.io.File;

public class SplashActivity extends Activity{
    private static final String TAG = "SplashActivity";
    /** Runs the hand-over to the printer list; onDestroy drops it when the splash closes first. */
    private final Handler handler = new Handler();
    @SuppressLint("SdCardPath")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG,"onCreate Start");
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because the window rejects feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ActivityCommon.setNavigationbarHide(this);

        setContentView(R.layout.splash);
        // The hand-over runs 3000 ms later on the main thread, so both deletes below finish before
        // it runs.
        handler.postDelayed(new splashHandler() ,3000);

        File shared_prefs = new File("/data/data/com.braverex/shared_prefs/");
        deleteFile(shared_prefs);
        File filePath = new File("/data/data/com.braverex/files/");
        deleteFile(filePath);
    }

    // Deletes the file or directory tree, keeping the printer/account lists, remote settings and cleaning files
    public static boolean deleteFile(File dir) {
        Log.d(TAG,"deleteFile Start");

        // File.delete only removes empty directories, so each child is handled first. A plain file
        // goes straight to the delete at the end.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                Log.d(TAG,"File lists -> " + children[i]);
                if(children[i].equals("remote.xml") ||
                        children[i].equals("PrinterList.xml") ||
                        children[i].equals("AccountList.xml") ||
                        (children[i].indexOf("_cleaning") != -1)) {
                    continue;
                }

                Log.d(TAG,"Delete file -> " + children[i]);

                // Kept names are matched at every level, so a kept file inside a subdirectory also
                // survives.
                boolean success = deleteFile(new File(dir, children[i]));

                if (!success) {
                    // The first failed child stops the walk and leaves the later children in
                    // place. The false result is passed up through every level of the recursion.
                    return false;
                }
            }
        }
        // For a directory that still holds kept files, for example shared_prefs with
        // PrinterList.xml inside, this returns false. onCreate does not use the result.
        return dir.delete();
    }

    protected void onDestroy() {
        Log.d(TAG,"onDestroy Start");
        super.onDestroy();
        // A null token removes every pending callback and message, including the delayed
        // splashHandler.
        handler.removeCallbacksAndMessages(null);
        View view = findViewById(R.id.splashview);
        cleanupView(view);
    }

    /**
     * Clears the image drawable on an ImageButton or ImageView, and the progress and thumb
     * drawables on a SeekBar. It also clears every view's background, then recurses depth-first
     * into each ViewGroup child. ImageButton is tested before ImageView because it is a subclass
     * of it. The view passed in must not be null.
     */
    public static final void cleanupView(View view) {
        //解除しておく
        if (view instanceof ImageButton) {
            ImageButton ib = (ImageButton)view;
            ib.setImageDrawable(null);
        } else if (view instanceof ImageView) {
            ImageView iv = (ImageView)view;
            iv.setImageDrawable(null);
        } else if (view instanceof SeekBar) {
            SeekBar sk = (SeekBar)view;
            sk.setProgressDrawable(null);
            sk.setThumb(null);
        }
        view.setBackground(null);
        if (view instanceof ViewGroup) {
            ViewGroup view_gp = (ViewGroup)view;
            final int child_count = view_gp.getChildCount();
            for (int i = 0; i < child_count; ++i) {
                cleanupView( view_gp.getChildAt(i) );
            }
        }
    }

    /**
     * Starts PrinterListActivity with a fade transition, then finishes the splash so Back does not
     * return to it. overridePendingTransition has to follow startActivity directly to apply to
     * that switch.
     */
    class splashHandler implements Runnable{
        public void run() {
            Log.d(TAG,"run Start");

            Intent mainIntent = new Intent();
            mainIntent.setClass(SplashActivity.this, PrinterListActivity.class);
            SplashActivity.this.startActivity(mainIntent);
            SplashActivity.this.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
            SplashActivity.this.finish();
        }
    }
}
