/*
 * Collects a post's title, short description and main text, then passes them to WriteThree as
 * intent extras. No post is written here.
 */
package com.galderio.codem.thewriter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * First step of writing a post: the title, the short description and the main text, handed on to
 * WriteThree.
 */
public class WriteSelect extends AppCompatActivity {

    private EditText editTextTitle, editTextDesc, editTextMain;
    private Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_select);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setLogo(R.mipmap.ic_launcherredlabel);

        editTextTitle = (EditText) findViewById(R.id.writeTitle);
        editTextDesc = (EditText) findViewById(R.id.writeDesc);
        editTextMain = (EditText) findViewById(R.id.writeMain);
        button = (Button) findViewById(R.id.btnnext);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WriteSelect.this, WriteThree.class);
                // The extra keys wTitle1, wDesc1 and wMain are what the next screen must read. The
                // text goes on untrimmed and unchecked, so empty fields pass as empty strings.
                intent.putExtra("wTitle1", editTextTitle.getText().toString());
                intent.putExtra("wDesc1", editTextDesc.getText().toString());
                intent.putExtra("wMain", editTextMain.getText().toString());
                // This screen is not finished, so going back from WriteThree returns to the
                // filled-in fields.
                startActivity(intent);
            }
        });
    }
}
