/*
 * Builds a plain list of language labels from AlexaUtils, and the tapped row's position selects
 * the matching AlexaLanguage for the listener.
 */
package com.galsaza.view.devicehome;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galsaza.model.alexa.AlexaLanguage;
import com.galsaza.view.pagesmsccontent.amazon.AlexaUtils;
import com.skin.StringResources;

import java.util.ArrayList;
import java.util.List;

/** The languages Alexa speaks, one a row; a tap picks one and closes the dialog. */
public class LanguageDialog extends Dialog {

    public LanguageDialog(Activity activity, final LanguageSelectListener listener) {
        super(activity);
        setTitle(StringResources.getString("alexa_Choose_Alexa_Language"));
        final List<AlexaLanguage> languages = AlexaUtils.getAlexaLanguages();
        List<String> labels = new ArrayList<String>();
        // The labels are added in the same order as the languages, so a list position is also an
        // index into languages.
        for (AlexaLanguage language : languages)
            labels.add(language.label);
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is closed before the listener runs; the listener is called without a
                // null check, so it must not be null.
                dismiss();
                listener.onLanguageSelected(languages.get(position));
            }
        });
        setContentView(list);
    }
}
