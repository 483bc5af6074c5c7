/*
 * Lists the app languages in a RecyclerView with the current one preselected. The caller's
 * "LanguageTag" extra, English by default, chooses the selected row, and the "source" extra is
 * passed to LanguageAdapter unchanged. The adapter pairs display names with tags from two parallel
 * string-array resources. Session and refresh callbacks are deliberately ignored.
 */
package ap.bpm.ui.activity;

import app.webview.ActionClickListener;

import app.ui.callbacks.TokenRefreshActivity;

import app.ui.adapter.LanguageAdapter;

import app.support.util.AppUtils;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ap.bpm.R;

import java.util.Locale;

public class LanguageActivity extends TokenRefreshActivity
{
    public int sourceId = 2;
    public String languageTag = Locale.ENGLISH.toLanguageTag();
    public ConstraintLayout defaultRow;

    public final static int NO_POSITION = 0;


    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);

	setContentView(R.layout.activity_language);

	AppUtils.configureToolbar(this, null);

	Bundle extras = getIntent().getExtras();

	// "source" is only read when "LanguageTag" is present. Otherwise both keep their defaults: the
	// English tag and 2.
	if(extras != null && extras.containsKey("LanguageTag"))
	{
	    languageTag = extras.getString("LanguageTag");
	    sourceId = extras.getInt("source", 2);
	}

	AppCompatTextView titleText = findViewById(2131363163);
	defaultRow = findViewById(R.id.back_layout);
	AppCompatTextView languageText = findViewById(2131363164);
	languageText.setVisibility(View.VISIBLE);
	languageText.setText(R.string.language);
	defaultRow.setOnClickListener(new ActionClickListener(5, this));

	String[] languageList = getResources().getStringArray(R.array.language_list);

	RecyclerView serverList = findViewById(R.id.list_items_recycler_view);
	// An orientation of 1 is LinearLayoutManager.VERTICAL, not reversed.
	serverList.setLayoutManager(new LinearLayoutManager(this, 1, false));

	LanguageAdapter languageAdapter = new LanguageAdapter();
	// -1 stays in place when no tag matches, so no row is shown as selected.
	languageAdapter.selectedIndex = -1;
	languageAdapter.names = languageList;
	languageAdapter.context = this;
	languageAdapter.source = sourceId;
	languageAdapter.tags = getResources().getStringArray(2130903046);

	// Select the first language whose tag the current tag starts with.
	for(int i = 0; i < languageAdapter.tags.length; i++)
	{
	    // The first prefix match wins. For example, "en-US" selects the row tagged "en", so a more
	    // specific tag placed after a shorter one can never be chosen.
	    if(languageTag.startsWith(languageAdapter.tags[i]))
	    {
		languageAdapter.selectedIndex = i;
		break;
	    }
	}
	serverList.setAdapter(languageAdapter);


	defaultRow.setOnClickListener(new ActionClickListener(5, this));
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig)
    {
	super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onSessionStateChanged(boolean isOnline)
    {
	// ignore
    }

    @Override
    public final void onRefreshRequired()
    {
	// ignore
    }
}
