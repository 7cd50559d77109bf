/*
 * Shows the end-of-game screen. Two tabs list the words the player found, with their points, and
 * the game's words that were not found, and a button sends the game's total to Scoreloop. onCreate
 * builds the tabs, fills both lists from the application's current Partita through fillData, and
 * copies its points into sendScore before wiring the button. isVersion1_5 picks one of two
 * submission routes. One is submitScore3, using a ScoreController whose inner observer closes the
 * progress dialog. The other is the Scoreloop manager, whose callback onScoreSubmit opens the
 * result overlay.
 */
package net.belvenor.beta.wordtwister;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;
import com.scoreloop.client.android.core.controller.ScoreController;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.ui.OnScoreSubmitObserver;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;
import com.scoreloop.client.android.ui.ShowResultOverlayActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import net.belvenor.beta.wordtwister.internal.Partita;
import net.belvenor.beta.wordtwister.internal.WtAdapter;

public class WordtwisterScoreActivity extends Activity implements OnScoreSubmitObserver {
    /**
     * Id passed to showDialog and matched in onCreateDialog; ScoreSubmitObserver dismisses the
     * dialog by the same id.
     */
    final static int DIALOG_PROGRESS= 12;
    /**
     * Game total read once in onCreate after fillData; the click handler submits this copy rather
     * than reading Partita again.
     */
    double sendScore= 0.0;
    
    private Button score1= null;
    private AdView ad;

    // PARAMETER
	public static final boolean debug= false;
	
	public WordtwisterApp getApp() {
		return (WordtwisterApp)getApplication();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.punteggio);

		TabHost tabHost = (TabHost) findViewById(R.id.myTabHost);
		tabHost.setup();
		
		// Tab height in pixels, scaled up from 30 only when the screen's short side exceeds 320; a
		// 480-pixel short side gives 30*480/320 = 45, while smaller screens keep 30.
		int hTab= 30;
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int shortSide= Math.min(displayMetrics.heightPixels, displayMetrics.widthPixels);
		if (shortSide>320)
			hTab= (int)(hTab*((float)shortSide/320));
		
		// cerco di usare setIndicator che prende una view topmargin scalabile
		Method m= null;
		// Looks up TabSpec.setIndicator(View) by reflection so a TextView of height hTab can serve
		// as the indicator; if the lookup fails, m stays null and the string-indicator path below
		// is used.
		try {
			m= TabHost.TabSpec.class.getMethod("setIndicator", View.class);
		} catch (SecurityException e1) {
		} catch (NoSuchMethodException e1) {
		}
		boolean doneTab= false;
		if (m!=null) {
			try {
				TextView tview= new TextView(this);
				tview.setText(R.string.tab_found);
				tview.setHeight(hTab);
				TabHost.TabSpec ts= tabHost.newTabSpec("tabview1");
				m.invoke(ts, tview);
				tabHost.addTab(ts.setContent(R.id.tabview1));
				
				TextView tview1= new TextView(this);
				tview1.setText(R.string.tab_miss);
				tview1.setHeight(hTab);
				ts= tabHost.newTabSpec("missed");
				m.invoke(ts, tview1);
				tabHost.addTab(ts.setContent(R.id.tabview2));
				// Set only after both tabs were added, so a reflective failure above falls through
				// to the second path.
				doneTab= true;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		
		// String indicators take no height, so after both tabs are added the height of the two tab
		// widget children is set through their layout params.
		if (!doneTab) {
			// l'unico modo per modificare altezza e' modificare layoutParams dopo aver addTab
			tabHost.addTab(tabHost.newTabSpec("tabview1")
					.setContent(R.id.tabview1)
					.setIndicator(this.getString(R.string.tab_found)));
			
			tabHost.addTab(tabHost.newTabSpec("tabview2")
					.setContent(R.id.tabview2)
					.setIndicator(this.getString(R.string.tab_miss)));
			
			for (int i = 0; i < 2; i++) {
				tabHost.getTabWidget().getChildAt(i).getLayoutParams().height= hTab;
			}
		}

		fillData();
		sendScore= getApp().getPartita().getPuntiPartita();

		ad= (AdView) findViewById(R.id.ad);
		score1= (Button)findViewById(R.id.sub_score);

		// gestione bottone score
		if (getApp().getPartita().isScoreAble()) {
			// Scoreloop's submit observer is registered only for the manager route; the
			// submitScore3 route reports through its own ScoreSubmitObserver instead.
			if (!getApp().isVersion1_5()) {
				// osservatore solo per scoreloop
				ScoreloopManagerSingleton.get().setOnScoreSubmitObserver(this);
			}
    		score1.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
    				int mode= getApp().getPartita().getScoreMode();
    				// The button is disabled before submitting so it cannot be pressed twice; only
    				// a failed submitScore3 request enables it again.
    				disableScore();
    				if (getApp().isVersion1_5())
    					submitScore3(sendScore, mode);
    				else
    					ScoreloopManagerSingleton.get().onGamePlayEnded(sendScore, mode);
        		}
    		});
		} else
			score1.setEnabled(false);
	}
	
	public void disableScore() {
		score1.setEnabled(false);
	}

	public void enableScore() {
		score1.setEnabled(true);
	}

	/**
	 * Builds a Score with the given value and mode, submits it asynchronously, then shows the
	 * progress dialog, which stays until ScoreSubmitObserver gets a success or failure callback.
	 */
	public void submitScore3(double scoreResult, int mode) {
		Score score= new Score(scoreResult, null);
		score.setMode(mode);
		ScoreController scoreController= new ScoreController(new ScoreSubmitObserver());
		scoreController.submitScore(score);
		showDialog(DIALOG_PROGRESS);
	}

    @Override
    protected Dialog onCreateDialog(int id) {
    	Dialog dialog;
        // Only DIALOG_PROGRESS is known; any other id yields null, so no dialog is created.
        switch (id) {
        case DIALOG_PROGRESS:
			dialog= createProgressDialog();
			break;
	    default:
	    	dialog= null;
        }
        return dialog;
    }

    private Dialog createProgressDialog() {
        ProgressDialog dialog= new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it; only the observer callbacks close it.
        dialog.setCancelable(false);
        dialog.setMessage(getString(R.string.progress_message_default));
        return dialog;
    }

    @Override
    public void onPause() {
        super.onPause();
        // findViewById gives null when the layout has no view with this id, so the ad is touched
        // only when found.
        if (ad!=null)
            ad.setEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume enables the ad again and loads a fresh request with a fixed set of keywords.
        if (ad!=null) {
        	ad.setEnabled(true);
        	AdRequest req= new AdRequest();
            req.addKeyword("best");
            req.addKeyword("android");
            req.addKeyword("game");
            req.addKeyword("word");
            req.addKeyword("find");
            req.addKeyword("casual");
			ad.loadAd(req);
        }
    }

	public void handleDefine(View v) {
	}

    /**
     * Fills both tabs from the current Partita: tab 1 with each written word's image, text and
     * points, tab 2 with every word of allParole for which doppia returns false. WtAdapter pairs
     * the keys in the from array with the view ids in the int array by position, so both arrays
     * must keep the same order.
     */
    public void fillData() {
    	Partita partita= getApp().getPartita();
    	TextView score= (TextView) findViewById(R.id.score_point);
		score.setText(String.valueOf(partita.getPuntiPartita()));
		
		// Tab 1
    	ListView tabList1= (ListView) findViewById(R.id.tab1List);
		ArrayList<HashMap<String, Object>> data= new ArrayList<HashMap<String, Object>>();
		for (Partita.Written w: partita.getScritte()) {
			HashMap<String, Object> wordMap = new HashMap<String, Object>();
            wordMap.put("image", w.imgId);
            wordMap.put("word", w.word);
            wordMap.put("point", w.getPtsAsString());
            data.add(wordMap);
		}
		String[] from= {"image", "word", "point"};
		WtAdapter adapter= new WtAdapter(getApplicationContext(), data, R.layout.word_entry, from, new int[] {R.id.foundImage, R.id.foundWord, R.id.foundPoint});
		tabList1.setAdapter(adapter);
		
		Button bt1= (Button)findViewById(R.id.missed_1);
		bt1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears the application's current game before this screen closes.
				getApp().setPartita(null);
				finish();
			}
		});
		
		// Tab 2
    	ListView tabList2= (ListView) findViewById(R.id.tab2List);
		data= new ArrayList<HashMap<String, Object>>();
		for (String s: partita.allParole) {
			if (!partita.doppia(s)) {
				HashMap<String, Object> wordMap = new HashMap<String, Object>();
				// The row image comes from getImage, with flags telling whether the word is in
				// allPerDue and whether it is in allPerTre.
				wordMap.put("image", partita.getImage(false, true, partita.allPerDue.contains(s), partita.allPerTre.contains(s)));
				wordMap.put("word", s);
				data.add(wordMap);
			}
		}
		String[] from2= {"image", "word"};
		WtAdapter adapter2= new WtAdapter(getApplicationContext(), data, R.layout.miss_entry, from2, new int[] {R.id.missImage, R.id.missWord});
		tabList2.setAdapter(adapter2);

	}

	@Override
	public void onScoreSubmit(int status, Exception error) {
		// Called by Scoreloop after onGamePlayEnded; status and error are not examined, so the
		// result overlay opens in every case.
		Intent intent = new Intent(this, ShowResultOverlayActivity.class);
		startActivity(intent);
	}
	
    /**
     * Receives the outcome of the request made in submitScore3: both callbacks dismiss the
     * progress dialog, and only failure shows the not-submitted toast and re-enables the score
     * button so the player can try again.
     */
    private class ScoreSubmitObserver implements RequestControllerObserver {
        @Override
        public void requestControllerDidFail(RequestController rc, Exception e) {
        	dismissDialog(DIALOG_PROGRESS);
            Toast.makeText(WordtwisterScoreActivity.this, R.string.score_not_submitted, Toast.LENGTH_LONG).show();
            enableScore();
        }
    
        @Override
        public void requestControllerDidReceiveResponse(RequestController rc) {
        	dismissDialog(DIALOG_PROGRESS);
        	Toast.makeText(WordtwisterScoreActivity.this, R.string.score_submitted, Toast.LENGTH_LONG).show();
    	}
    }
}
