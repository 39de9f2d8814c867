package com.welvera.mainview;

import android.os.Bundle;

import com.welvera.doorphone.ElcomActivity;
import com.welvera.mainview.databinding.ActivityErrConnexionBinding;

/**
 * Error popup showing the "errMessage" extra. Every starter stays open under it (the "whereICome"
 * extra only names the starter), so going back just closes the popup.
 */
public class PopErrActivity extends ElcomActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityErrConnexionBinding binding = ActivityErrConnexionBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.txtErrMessage.setText(getIntent().getStringExtra("errMessage"));
        binding.lnrBack.setOnClickListener(v -> finish());
    }
}
