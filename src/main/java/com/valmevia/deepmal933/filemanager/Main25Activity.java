/*
 * Sets the password for the "Safe Mode" screen. The user types it twice and presses pass3. When
 * both entries match and are at least 6 characters long, the password is saved in the default
 * shared preferences under "pass1" along with the flag "passwordset". The file named by the
 * optional "file" extra is then hidden. A dialog that cannot be dismissed ends the activity with
 * RESULT_OK. Otherwise passmsg shows the reason in red.
 */
package com.valmevia.deepmal933.filemanager;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

public class Main25Activity extends AppCompatActivity implements View.OnClickListener {
    EditText pass1, pass2;
    Button pass3;
    String file;
    TextView passmsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main25);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Safe Mode");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        pass1 = (EditText) findViewById(R.id.pass1);
        pass2 = (EditText) findViewById(R.id.pass2);
        pass3 = (Button) findViewById(R.id.pass3);
        // The extra is optional. Without it only the password is saved.
        file = getIntent().getStringExtra("file");
        passmsg = (TextView) findViewById(R.id.passmsg);
        pass3.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Equality is checked before length, so entries that differ always get the mismatch
        // message. The length counts any characters, so "abcdef" is accepted.
        if (pass1.getText().toString().equals(pass2.getText().toString())) {
            if (pass1.getText().length() >= 6) {
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("passwordset", true);
                editor.putString("pass1", pass1.getText().toString());
                editor.commit();
                editor.apply();
                if(file!=null) {
                    File gh = new File(file);
                    // The file is hidden by renaming it to its dotted name in the same folder.
                    // Example: /a/b.txt becomes /a/.b.txt. A failed rename is told.
                    File ghh = new File(gh.getParent() + "/." + gh.getName());
                    if (!gh.renameTo(ghh)) {
                        Toast.makeText(this, "The file could not be hidden.", Toast.LENGTH_LONG).show();
                    }
                }
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                builder1.setTitle("Password Setup");
                // The dialog cannot be dismissed, so its OK button is the only path to RESULT_OK
                // and finish.
                builder1.setCancelable(false);
                builder1.setMessage("Password is sucessfully setup.Now you can hide the file.");
                builder1.setNeutralButton(
                        "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                AlertDialog alert11 = builder1.create();
                alert11.show();
            } else {
                passmsg.setText("Password must contain atleast 6 digit");
                passmsg.setTextColor(Color.parseColor("#cc0000"));
            }

        } else {
            passmsg.setText("Password doesn't match");
            passmsg.setTextColor(Color.parseColor("#cc0000"));
        }
    }
}
