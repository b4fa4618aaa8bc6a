package com.dallelix.insurance.widget.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.ui.OnResultListener;

/**
 * One-line text editor over the page, prefilled with the "original_text" argument. Confirm sends
 * the text back as "result_value"; the host decides whether to close it.
 */
public class InputFragment extends OnResultListener implements View.OnClickListener {

    private EditText inputEditText;

    public InputFragment() {
        setContentLayout(R.layout.fragment_input);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inputEditText = (EditText) view.findViewById(R.id.input_edit);
        if (getArguments() != null) {
            inputEditText.setText(getArguments().getString("original_text"));
        }
        view.findViewById(R.id.input_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Bundle result = new Bundle();
        result.putString("result_value", inputEditText.getText().toString());
        sendResult(result);
    }
}
