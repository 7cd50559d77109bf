/*
 * Main menu screen: each button opens another screen by starting an implicit intent with a
 * package-scoped action string, and the high-score button picks one of two Scoreloop screens by
 * platform version. A banner ad is loaded on every resume. The restore button follows the shared
 * game held by WordtwisterApp and is enabled only while that game is PAUSED; onResume recomputes
 * it because the game can change state while this screen is in the background.
 */
package net.belvenor.beta.wordtwister;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.scoreloop.client.android.ui.EntryScreenActivity;

import net.belvenor.beta.scoreloop.HighscoresActivity;
import net.belvenor.beta.wordtwister.internal.Partita;

public class WordtwisterActivity extends Activity {
	private static final String TAG = "WordtwisterActivity";
	private AdView ad;
	public static final boolean debug = false;

	public WordtwisterApp getApp() {
		return (WordtwisterApp) getApplication();
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.main);
		Button new_game_btn = (Button) findViewById(R.id.new_game);

		if (new_game_btn != null) {
			new_game_btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					// Stop any letters timer still running
					if (getApp().getTimer() != null) {
						// Aborting and clearing the shared timer makes the letters screen see a
						// null timer, so it starts a fresh countdown with empty letters instead of
						// resuming an old one.
						getApp().getTimer().abort();
						getApp().setTimer(null);
					}
					startActivity(new Intent("net.belvenor.beta.wordtwister.PRE_GAME"));
				}
			});
		}

		Button preferenze_btn = (Button) findViewById(R.id.preferences);
		if (preferenze_btn != null) {
			preferenze_btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					startActivity(new Intent("net.belvenor.beta.wordtwister.PREFERENCE"));
				}
			});
		}
		
		Button restore_btn = (Button) findViewById(R.id.restore_game);
		if (restore_btn != null) {
			restore_btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					startActivity(new Intent("net.belvenor.beta.wordtwister.RESTORE_GAME"));
				}
			});
			// Here the button is only ever enabled; disabling it for a missing or non-paused game
			// is left to onResume, which runs after onCreate.
			if (getApp().getPartita() != null) {
				if (getApp().getPartita().getStatus() == Partita.GameStatus.PAUSED) {
					restore_btn.setEnabled(true);
				}
			}
		}
		
		Button about_btn = (Button) findViewById(R.id.about);
		if (about_btn != null) {
			about_btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					startActivity(new Intent("net.belvenor.beta.wordtwister.ABOUT"));
				}
			});
		}
		
		// Ad
		ad = (AdView) findViewById(R.id.ad);
		// Every callback only writes a debug log; loading the ad is triggered from onResume.
		ad.setAdListener(new AdListener() {

			public void onDismissScreen(Ad arg0) {
				Log.d(TAG, "onDismissScreen " + arg0.toString());
			}

			public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
				Log.d(TAG, "onFailedToReceiveAd " + arg1.toString());
				
			}

			public void onLeaveApplication(Ad arg0) {
				Log.d(TAG, "onLeaveApplication " + arg0.toString());				
			}

			public void onPresentScreen(Ad arg0) {
				Log.d(TAG, "onPresentScreen " + arg0.toString());				
			}

			public void onReceiveAd(Ad arg0) {
				Log.d(TAG, "onReceiveAd " + arg0.toString());				
			}
			
		});

		Button scoreloop_btn = (Button) findViewById(R.id.scoreloop);
		scoreloop_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Picks the screen that matches how WordtwisterApp set up Scoreloop: the
				// client-based high-score screen on the old SDK, the Scoreloop UI entry screen
				// otherwise.
				if (getApp().isVersion1_5())
					startActivity(new Intent(WordtwisterActivity.this, HighscoresActivity.class));
				else
					startActivity(new Intent(WordtwisterActivity.this, EntryScreenActivity.class));
			}
		});
		
		
	}
	
	public void onPause() {
		super.onPause();
		if (ad != null) {
			ad.setEnabled(false);
		}		
	}
	
	public void onResume() {
		super.onResume();
		if (ad != null) {
			ad.setEnabled(true);
			// A new request with the same keywords is built and loaded on each resume, so the
			// banner is refreshed whenever the menu comes back to the foreground.
			AdRequest req = new AdRequest();
			req.addKeyword("best");
			req.addKeyword("android");
			req.addKeyword("game");
			req.addKeyword("word");
			req.addKeyword("find");
			req.addKeyword("casual");
			ad.loadAd(req);			
		}
		Button restore_btn = (Button) findViewById(R.id.restore_game);
		if (restore_btn != null) {
			// Covers three cases: no game disables the button, a game in any state other than
			// PAUSED disables it, and a paused game enables it.
			if (getApp().getPartita() != null) {
				if (getApp().getPartita().getStatus() == Partita.GameStatus.PAUSED) {
					restore_btn.setEnabled(true);
				} else {
					restore_btn.setEnabled(false);
				}
			} else {
				restore_btn.setEnabled(false);
			}
		}		
	}
	
}
