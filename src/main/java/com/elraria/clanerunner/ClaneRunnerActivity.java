/*
 * Hosts the game. It builds a full-screen, always-on window whose root FrameLayout stacks the
 * OpenGL view, a policy text link and three log captions. That layout goes to an AdManager, which
 * becomes SceneManager's shared ad controller. It then runs the c_2.k() setup, preferences, sprite
 * sheets, the level list and the screen-relative sizes in DifficultyConfig before starting
 * AdScene. Lifecycle callbacks forward pause, resume and destroy to c_2.k(). The back key goes
 * first to SceneManager and falls back to a quit confirmation.
 */
package com.elraria.clanerunner;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elraria.clanerunner.b.AdManager;
import com.elraria.clanerunner.common.DifficultyConfig;
import com.elraria.clanerunner.common.LevelList;
import com.elraria.clanerunner.manager.PreferenceStore;
import com.elraria.clanerunner.manager.SceneManager;
import com.elraria.clanerunner.scenes.AdScene;

import org.cocos2d.nodes.c_2;
import org.cocos2d.nodes.h;
import org.cocos2d.opengl.d_2;

public class ClaneRunnerActivity extends Activity {
	public d_2 glView;
    /**
     * One listener serves all three log captions and picks its action from the caption text. A
     * caption renamed in onCreate without a matching case here does nothing when tapped, and
     * clicks from views that are not TextViews return at once.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        public void onClick(View v) {
            if (!(v instanceof TextView)) {
                return;
            }
            String caption = ((TextView) v).getText().toString();
            switch(caption) {
                case "SaveLog":
                    com.elravo.api.k.c();
                    break;
                case "OpenCoreLog":
                    com.elravo.api.k.b();
                    break;
                case "OpenAllLog":
                    com.elravo.api.k.a();
                    break;
            }
        }
    };

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("game","activity onCreate.");

        // ask for no title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // don't be dim
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // opengl view init
        glView = new d_2(this);
        
        // FrameLayout draws children in the order they are added. The GL view added first
        // therefore lies under the policy link, the log captions and any ad views AdManager later
        // puts into this same layout.
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.addView(glView);

        // policy link
        TextView tv = new TextView(this);

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("http://policy.example/public/index.html");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        tv.setText("policy");
        FrameLayout.LayoutParams tvParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels, placing the policy link 30 px from the top-left corner, above the
        // log captions that start at 90.
        tvParams.setMargins(30, 30, 0, 0);
        frameLayout.addView(tv, tvParams);

        // log menu, handled by listener
        String[] logCaptions = {"SaveLog", "OpenCoreLog", "OpenAllLog"};
        for (int index = 0; index < logCaptions.length; index++) {
            TextView logView = new TextView(this);
            logView.setText(logCaptions[index]);
            logView.setOnClickListener(listener);
            FrameLayout.LayoutParams logParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // Each caption sits 60 px below the one before it, starting at 90: top margins are 90,
            // 150 and 210 for indices 0, 1 and 2.
            logParams.setMargins(30, 90 + 60 * index, 0, 0);
            frameLayout.addView(logView, logParams);
        }
        
		AdManager ad = new AdManager(this);
		// The container must be set before any show request completes, because the banner and
		// native load callbacks add their views to it. The constructor's preloads only log, so
		// they need no container.
		ad.setContainer(frameLayout);
		SceneManager.getInstance();
		SceneManager.adController = ad;
		setContentView(frameLayout);

        // cocos2d init
        c_2.k().a(glView);
        // preferences init
        PreferenceStore.getInstance().init(this);
        // load sprites
        h spriteManager = h.c();
        spriteManager.a("menu.plist");
        spriteManager.a("sprites.plist");
        LevelList.loadLevelList();
        
        // Sizes scale against a 480 by 320 reference. scale and scaleY divide i().b by 320 and
        // scaleX divides i().a by 480, so b = 640 and a = 960 give 2.0 for all three.
        DifficultyConfig.scale = c_2.k().i().b / 320f;
        DifficultyConfig.scaleY = c_2.k().i().b / 320f;
        DifficultyConfig.scaleX = c_2.k().i().a / 480f;
        
        // Ground heights are fractions of i().a(): with a() = 720 they come to 360 for high, 240
        // for mid and 72 for low.
        DifficultyConfig.highGroundY = c_2.k().i().a() / 2f;
        DifficultyConfig.midGroundY = c_2.k().i().a() / 3f;
        DifficultyConfig.lowGroundY = c_2.k().i().a() / 10f;
        
        c_2.k().a(2);
        c_2.k().a(false);
        c_2.k().a(1 / 60f);
        // start the first scene
        c_2.k().c(AdScene.create());
    }
    
	@Override
	public void onDestroy() {
		super.onDestroy();
		c_2.k().a();
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here. SceneManager.handleBack() gets the first chance,
        // and only when it returns false does the quit dialog appear. That dialog's positive
        // button finishes this activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!SceneManager.getInstance().handleBack()) {
                ConfirmDialog.showQuitConfirm(this, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ClaneRunnerActivity.this.finish();
                    }
                });
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    }
    
    @Override
	public void onPause() {
        super.onPause();
        c_2.k().f();
        Log.d("game","activity onPause.");
    }

    @Override
	public void onResume() {
    	super.onResume();
    	SceneManager.handleResume();
    	c_2.k().g();
        Log.d("game","activity onResume.");
    }
}
