/*
 * Reads a name, an email and a password, and signs in an existing email account. Empty fields stop
 * before any network call. On success, the display name is set and Users/<uid>/username is
 * written. The home screen then opens and this screen closes. A failed sign-in only shows a
 * message.
 */
package com.galderio.codem.thewriter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

/**
 * Signs the reader in with a name, an email and a password. The name becomes the display name
 * stored with likes and is kept under Users/<uid>/username for the posts and profiles.
 */
public class SignInActivity extends AppCompatActivity {

    private EditText editTextName, editTextEmail, editTextPassword;
    private Button button;
    private FirebaseAuth mAuth;
    private DatabaseReference databaseReferenceUsers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setLogo(R.mipmap.ic_launcherredlabel);

        editTextName = (EditText) findViewById(R.id.signinName);
        editTextEmail = (EditText) findViewById(R.id.signinEmail);
        editTextPassword = (EditText) findViewById(R.id.signinPassword);
        button = (Button) findViewById(R.id.btnsignin);
        mAuth = FirebaseAuth.getInstance();
        databaseReferenceUsers = FirebaseDatabase.getInstance().getReference().child("Users");

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Name and email are trimmed, so input of only spaces counts as empty; the
                // password is taken as typed.
                final String name = editTextName.getText().toString().trim();
                String email = editTextEmail.getText().toString().trim();
                String password = editTextPassword.getText().toString();
                // If any field is empty, a toast is shown and sign-in is not attempted.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
                    Toast.makeText(SignInActivity.this, "Please fill in all the fields", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The callback runs once the sign-in finishes, either way.
                mAuth.signInWithEmailAndPassword(email, password).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            FirebaseUser user = mAuth.getCurrentUser();
                            // The display-name update and the username write are both started
                            // without waiting for their results before moving on.
                            user.updateProfile(new UserProfileChangeRequest.Builder().setDisplayName(name).build());
                            databaseReferenceUsers.child(user.getUid()).child("username").setValue(name);
                            startActivity(new Intent(SignInActivity.this, MainActivity.class));
                            // Finishing removes the sign-in screen, so back from the home screen
                            // does not return to it.
                            finish();
                        } else {
                            Toast.makeText(SignInActivity.this, "Sign in failed", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }
}
