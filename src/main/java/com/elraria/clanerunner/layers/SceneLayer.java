package com.elraria.clanerunner.layers;

import android.view.MotionEvent;

import com.elraria.clanerunner.common.DifficultyConfig;
import com.elraria.clanerunner.common.LevelList;
import com.elraria.clanerunner.manager.SceneManager;
import com.elraria.clanerunner.manager.SoundManager;
import com.elraria.clanerunner.map.MapLoader;
import com.elraria.clanerunner.scenes.ResultScene;
import com.elraria.clanerunner.sprites.Background;
import com.elraria.clanerunner.sprites.Cloud;
import com.elraria.clanerunner.sprites.Flower;
import com.elraria.clanerunner.sprites.GameSprite;

import f.a.h.c_2;

import java.util.ArrayList;

import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.e_2;
import org.cocos2d.nodes.h;

/**
 * The running game of one level. The runner runs runSpeed points a second through the level
 * that LevelBuilder built, jumps on a touch and falls back by the gravity of DifficultyConfig, which
 * counts per frame at 60 frames a second; higher ground ahead stops it until it jumps up. Pick-ups
 * add to the score or the lives, a fatal sprite or a fall into a gap loses the game, and the end of
 * the level wins it.
 */
public class SceneLayer extends e_2 {

	private final e_2 world = new e_2();
	private final GameSprite runner;
	private final ArrayList<c_2> points;
	private final float levelWidth;
	private final float startX = 100 * DifficultyConfig.scale;
	private float vy;
	private boolean onGround = true;
	private boolean running = true;
	private boolean paused;
	private GameSprite killer;
	private int score;
	private int lives;

	public SceneLayer(int stage) {
		DifficultyConfig.currentLayer = this;
		DifficultyConfig.applyDifficulty();
		f.a.h.e_2 size = org.cocos2d.nodes.c_2.k().i();

		Background background = Background.background();
		addChild(background);
		background.roll();
		for (int i = 0; i < 2; i++) {
			Cloud cloud = new Cloud();
			cloud.setPosition(size.a * (0.3f + 0.4f * i), size.b * (0.85f - 0.1f * i));
			cloud.InitCloud();
			addChild(cloud);
		}

		LevelBuilder builder = LevelBuilder.create();
		levelWidth = builder.build(world, MapLoader.loadMap(LevelList.levelPath(stage)));
		points = builder.getPoints();
		runner = GameSprite.sprite("runner01.png");
		runner.setAnchorPoint(0.5f, 0);
		runner.setPosition(startX, groundAt(startX));
		world.addChild(runner, 2);
		addChild(world);

		CCMenuItem pause = CCMenuItem.item(h.c().b("pause01.png"), this, "pause");
		pause.setPosition(size.a - 30 * DifficultyConfig.scale, size.b - 30 * DifficultyConfig.scale);
		addChild(pause);
		setIsTouchEnabled(true);
		scheduleUpdate();
	}

	@Override
	public void onEnter() {
		super.onEnter();
		SoundManager.getInstance().playEffect(17);
		SoundManager.getInstance().playLoop(0, true);
	}

	@Override
	public void onExit() {
		super.onExit();
		SoundManager.getInstance().stopAll();
	}

	/** A touch jumps from the ground, or goes on with a paused game. */
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		if (paused) {
			pause(this);
		} else if (running && onGround) {
			float g = DifficultyConfig.gravity * DifficultyConfig.scale * 3600;
			vy = (float) Math.sqrt(2 * g * DifficultyConfig.maxHeight * DifficultyConfig.scale)
					* DifficultyConfig.jumpRatio;
			onGround = false;
			SoundManager.getInstance().playEffect(9);
		}
		return true;
	}

	/** The pause button: pausing shows a native ad over the game, the next touch goes on. */
	public void pause(Object sender) {
		paused = !paused;
		DifficultyConfig.paused = paused;
		SceneManager.adController.setGamePaused(paused);
		if (paused) {
			SoundManager.getInstance().pauseMusic();
			SceneManager.adController.showNativeAd(2);
		} else {
			SceneManager.adController.closeNativeAd();
			SoundManager.getInstance().playLoop(0, true);
		}
	}

	@Override
	public void update(float dt) {
		if (!running || paused) {
			return;
		}
		DifficultyConfig.elapsedTime += (long) (dt * 1000);
		float x = runner.getPosition().a;
		float y = runner.getPosition().b;
		float nx = x + DifficultyConfig.runSpeed * dt;
		if (nx >= levelWidth) {
			SoundManager.getInstance().playEffect(18);
			finish(true);
			return;
		}
		if (groundAt(nx) > y + 2 * DifficultyConfig.scale) {
			nx = x;
		}
		float g = DifficultyConfig.gravity * DifficultyConfig.scale * 3600;
		// a fallRatio of 0.5 falls as fast as it rose
		vy -= (vy > 0 ? g : g * 2 * DifficultyConfig.fallRatio) * dt;
		float ny = y + vy * dt;
		float ground = groundAt(nx);
		if (ground > 0 && ny <= ground && y >= ground - 2 * DifficultyConfig.scale) {
			if (!onGround) {
				SoundManager.getInstance().playEffect(10);
			}
			ny = ground;
			vy = 0;
			onGround = true;
		} else {
			onGround = false;
		}
		runner.setPosition(nx, ny);
		world.setPosition(startX - nx, 0);
		if (ny < 0) {
			loseGame();
			return;
		}
		float[] me = runner.getBoundingBox();
		for (e_2 node : new ArrayList<e_2>(world.getChildren())) {
			if (node == runner || !(node instanceof GameSprite) || !((GameSprite) node).canCollision()) {
				continue;
			}
			float[] it = node.getBoundingBox();
			if (me[0] < it[2] && it[0] < me[2] && me[1] < it[3] && it[1] < me[3]) {
				GameSprite sprite = (GameSprite) node;
				sprite.onStartContact(runner);
				if (sprite.isFatal()) {
					killer = sprite;
					running = false;
					// the flower loses the game itself once it has eaten the runner
					if (!(sprite instanceof Flower)) {
						loseGame();
					}
					return;
				}
			}
		}
	}

	/** The ground height at x: 0 over a gap or past the end. */
	private float groundAt(float x) {
		for (c_2 p : points) {
			if (x < p.a) {
				return p.b;
			}
		}
		return 0;
	}

	public void collect(GameSprite item, int value) {
		item.removeFromParent();
		score += value;
	}

	public void addLife(GameSprite item) {
		item.removeFromParent();
		lives++;
	}

	/**
	 * Ends the run: a life left revives the runner at once, else the player is asked to revive him
	 * by a rewarded ad or to give up, which shows the results.
	 */
	public void loseGame() {
		running = false;
		SoundManager.getInstance().pauseMusic();
		SoundManager.getInstance().playEffect(6);
		if (lives > 0) {
			lives--;
			revive();
			return;
		}
		SceneManager.getInstance().setSaveListener(new SceneManager.SaveListener() {
			public void doSave() {
				revive();
			}

			public void giveUp() {
				finish(false);
			}
		});
	}

	/** Puts the runner back on the ground where he died, past the gap or the sprite that killed him. */
	private void revive() {
		if (killer != null) {
			killer.removeFromParent();
			killer = null;
		}
		float x = runner.getPosition().a;
		for (c_2 p : points) {
			if (groundAt(x) <= 0 && x < p.a) {
				x = p.a + 1;
			}
		}
		runner.setPosition(x, groundAt(x));
		vy = 0;
		onGround = true;
		running = true;
		SoundManager.getInstance().playEffect(14);
		SoundManager.getInstance().playLoop(0, true);
	}

	private void finish(boolean won) {
		running = false;
		ResultScene.won = won;
		ResultScene.score = score;
		SceneManager.getInstance().replaceScene(3);
	}
}
