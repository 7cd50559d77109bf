/*
 * Shows one page of Scoreloop scores at a time. The spinner, the previous and next buttons and the
 * show-me button each ask the ScoresController to load a range. The controller reports back
 * through the observer callbacks, which either rebuild the list from the loaded scores or show a
 * network error. Because the activity is the controller's observer, every load ends in one of
 * those two callbacks.
 */
package net.belvenor.beta.scoreloop;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;
import com.scoreloop.client.android.core.controller.ScoresController;
import com.scoreloop.client.android.core.model.Score;

import java.util.ArrayList;
import java.util.HashMap;

import net.belvenor.beta.wordtwister.R;
import net.belvenor.beta.wordtwister.WordtwisterApp;

/**
 * Leaderboard of the Scoreloop client (the 1.5 path): a range of the chosen mode's scores, with the
 * previous and the next range and the range around the user.
 */
public class HighscoresActivity extends Activity implements RequestControllerObserver {
	private ScoresController scoresController;
	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.highscores);
		list = (ListView) findViewById(R.id.list_view);
		// Passing this registers the activity as the observer, which is how each loaded range
		// reaches requestControllerDidReceiveResponse.
		scoresController = new ScoresController(this);

		// The modes are Partita's SCORE_* values, in the order of the array
		Spinner gameMode = (Spinner) findViewById(R.id.game_mode);
		ArrayAdapter<CharSequence> modes = ArrayAdapter.createFromResource(this, R.array.sl_game_modes,
				android.R.layout.simple_spinner_item);
		modes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		gameMode.setAdapter(modes);
		gameMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The spinner position is used as the mode number. The spinner also reports its
				// first selection, and that is what loads the opening page from rank 1.
				scoresController.setMode(position);
				scoresController.loadRangeAtRank(1);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		((Button) findViewById(R.id.btn_load_prev)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				scoresController.loadPreviousRange();
			}
		});
		((Button) findViewById(R.id.btn_load_next)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				scoresController.loadNextRange();
			}
		});
		((Button) findViewById(R.id.btn_show_me)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Loads the range that holds the current user of the app's Scoreloop client.
				scoresController.loadRangeForUser(((WordtwisterApp) getApplication()).getScoreloopClient().getUser());
			}
		});
	}

	public void requestControllerDidReceiveResponse(RequestController controller) {
		// An empty range: the user has no score in this mode
		if (scoresController.getScores().isEmpty()) {
			Toast.makeText(this, R.string.error_message_not_on_highscore_list, Toast.LENGTH_LONG).show();
		}
		// The adapter is replaced on every response, so an empty range also clears the page shown
		// before it.
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (Score s : scoresController.getScores()) {
			HashMap<String, Object> row = new HashMap<String, Object>();
			row.put("rank", s.getRank() + ".");
			row.put("player", s.getUser().getLogin());
			// Results are shown truncated to int, so a result of 105.7 shows as "105"; rank 12
			// shows as "12.".
			row.put("score", String.valueOf(s.getResult().intValue()));
			data.add(row);
		}
		list.setAdapter(new SimpleAdapter(this, data, R.layout.list_item_score,
				new String[] { "rank", "player", "score" },
				new int[] { R.id.score_rank, R.id.player_name, R.id.score_info }));
	}

	/**
	 * A failed load only shows a toast, and the list keeps the page it had.
	 */
	public void requestControllerDidFail(RequestController controller, Exception exception) {
		Toast.makeText(this, R.string.error_message_network, Toast.LENGTH_LONG).show();
	}
}
