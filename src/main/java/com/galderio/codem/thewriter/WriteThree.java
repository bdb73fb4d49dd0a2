/*
 * Collects the third and last part of a post and publishes it: the title, short description and
 * main text arrive as extras on the launching Intent, while the category comes from a spinner and
 * up to three images from the gallery. Each gallery pick returns through onActivityResult, which
 * stores the Uri in the field for its request code and shows a preview. On submit, submitPost
 * uploads the picked images to Firebase Storage one after another and reads the current user's
 * record once for the username. It then writes a new pushed child under Blogs/<category> in the
 * Realtime Database. When the final write succeeds, an interstitial loaded in onCreate is shown if
 * it is ready, and BackScreen then opens MainActivity either when the ad closes or right away.
 */
package com.galderio.codem.thewriter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.util.Date;

public class WriteThree extends AppCompatActivity {

    /**
     * Request codes that tell onActivityResult which image slot a gallery result belongs to. They
     * must stay distinct from each other, or two slots would receive the same pick.
     */
    private static final int GALLERY_INTENT = 2;
    private static final int GALLERY_INTENT2 =3;
    private static final int GALLERY_INTENT3 =4;
    private Spinner spinner;
    /**
     * text1 to text3 hold the wTitle1, wDesc1 and wMain extras read in onCreate. text4 is set to
     * the chosen category only when a submit passes validation.
     */
    private String text1=null;
    private String text2=null;
    private String text3=null;
    private String text4=null;
    private String text5=null;
    private Button button;
    /**
     * Each Uri stays null until a pick for its slot returns RESULT_OK. Which of them are null
     * decides the branch that submitPost takes.
     */
    private Uri mImageUri2=null;
    private Uri mImageUri3=null;
    private ImageView imageView,imageView1,imageView2;
    private DatabaseReference trendDataRef;
    private StorageReference mTrendStorage;
    /**
     * First image slot, filled by GALLERY_INTENT. It is needed in each branch of submitPost that
     * posts anything.
     */
    private Uri mImageUri=null;
    /**
     * One dialog shared by all upload branches. Each callback path that ends a submit dismisses
     * it.
     */
    private ProgressDialog mProgessDialog;
    private FirebaseAuth mAuth;
    private FirebaseUser mCurrentUser;
    private DatabaseReference mCurretUserData;
    private Boolean boole;
    /**
     * Created and loaded in LoadAd. Completion handlers check it for null and isLoaded before
     * showing it.
     */
    InterstitialAd admob_interstitial ;
    AdRequest interstial_adRequest ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_three);

        Toolbar mTopToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mTopToolbar);
        mTopToolbar.setLogo(R.mipmap.ic_launcherredlabel);

        // getExtras returns null when the launching Intent carries no extras, so these calls need
        // a caller that passes a bundle. A missing key only yields a null String, which later
        // sends submitPost to its final else.
        text1=getIntent().getExtras().getString("wTitle1");
        text2=getIntent().getExtras().getString("wDesc1");
        text3=getIntent().getExtras().getString("wMain");

        spinner=(Spinner)findViewById(R.id.writethreeSpinner1);

        imageView=(ImageView)findViewById(R.id.imagewritethree1);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three image listeners differ only in the request code they pass. That code
                // is what routes the result to the matching Uri field and preview.
                Intent galleryintent=new Intent(Intent.ACTION_PICK);
                galleryintent.setType("image/*");
                galleryintent.putExtra("crop",true);
                startActivityForResult(galleryintent,GALLERY_INTENT);

            }
        });

        imageView1=(ImageView)findViewById(R.id.imagewritethree2);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent galleryintent=new Intent(Intent.ACTION_PICK);
                galleryintent.setType("image/*");
                galleryintent.putExtra("crop",true);
                startActivityForResult(galleryintent,GALLERY_INTENT2);
            }
        });

        imageView2=(ImageView)findViewById(R.id.imagewritethree3);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent galleryintent=new Intent(Intent.ACTION_PICK);
                galleryintent.setType("image/*");
                galleryintent.putExtra("crop",true);
                startActivityForResult(galleryintent,GALLERY_INTENT3);

            }
        });

        // Created before the submit button is wired up, so submitPost can always show and dismiss
        // it.
        mProgessDialog = new ProgressDialog(this);
        // Ad loading starts here, so it has the whole time the user spends filling the form to
        // finish before posting completes.
        LoadAd();

        mAuth = FirebaseAuth.getInstance();
        mCurrentUser = mAuth.getCurrentUser();

        // Needs a signed-in user, because getCurrentUser returns null when nobody is signed in and
        // getUid here would then throw. The reference points at Users/<uid>, which is read later
        // for the username.
        mCurretUserData = FirebaseDatabase.getInstance().getReference().child("Users").child(mCurrentUser.getUid());

        button=(Button)findViewById(R.id.btnthree);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPost();
            }
        });



    }

    /**
     * Returns true unless the selected spinner text equals "Select Category" ignoring case, so
     * "select category" also fails. getSelectedItem must not be null, so the spinner needs at
     * least one entry.
     */
    public boolean validation(){
        String selectedItem=spinner.getSelectedItem().toString();

        return !selectedItem.equalsIgnoreCase("Select Category");
    }
    /**
     * When validation fails this returns without a dialog, toast or upload. The only effect the
     * user sees is that nothing happens.
     */
    private void submitPost() {
        if(validation()) {

            // The category text becomes a database path segment under Blogs. Renaming a spinner
            // entry therefore moves new posts to a different node.
            text4=spinner.getSelectedItem().toString();

            mProgessDialog.setMessage("Posting...");
            mProgessDialog.show();

            // Final copies let the anonymous listeners below read the texts after this method has
            // returned.
            final String titleval = text1;
            final String shortdesc = text2;
            final String maindesc = text3;

            // Both references are rebuilt on every submit, so a category changed between attempts
            // takes effect.
            trendDataRef = FirebaseDatabase.getInstance().getReference().child("Blogs").child(text4);
            mTrendStorage = FirebaseStorage.getInstance().getReference();


            // Images must be filled in slot order. Only three combinations post anything: all
            // three, the first two, or the first alone. Any other combination, such as only the
            // second or third image, or an empty text, matches no branch, uploads nothing and is
            // told to the user.
            if (!TextUtils.isEmpty(titleval) && !TextUtils.isEmpty(shortdesc) && !TextUtils.isEmpty(maindesc)
                    && mImageUri != null && mImageUri2 != null && mImageUri3 != null) {

                // The storage object name is the last path segment of the picked Uri, kept in the
                // user's own folder. Two picks of one user whose Uris end the same way map to the
                // same StoryImages object.
                final StorageReference filepath = mTrendStorage.child("StoryImages").child(mCurrentUser.getUid()).child(mImageUri.getLastPathSegment());
                final StorageReference filepath2 = mTrendStorage.child("StoryImages").child(mCurrentUser.getUid()).child(mImageUri2.getLastPathSegment());
                final StorageReference filepath3 = mTrendStorage.child("StoryImages").child(mCurrentUser.getUid()).child(mImageUri3.getLastPathSegment());
                // Uploads run one after another: second image, third image, then the main image
                filepath2.putFile(mImageUri2).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        // Held as final so the innermost callback, two uploads later, can still
                        // write it as image1.
                        final Uri downloadurl2 = taskSnapshot.getDownloadUrl();

                        filepath3.putFile(mImageUri3).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                            @Override
                            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                final Uri downloadurl3 = taskSnapshot.getDownloadUrl();
                                filepath.putFile(mImageUri).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                    @Override
                                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                        Uri downloadUrl = taskSnapshot.getDownloadUrl();
                                        // push() makes a new child with a generated key under
                                        // Blogs/<category>. Each successful submit therefore adds
                                        // a post and never overwrites an existing one.
                                        final DatabaseReference trendpost = trendDataRef.push();

                                        // A single read of the user's record, so the username
                                        // stored in the post is the one current at posting time
                                        // and later changes don't update it.
                                        mCurretUserData.addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(DataSnapshot dataSnapshot) {
                                                trendpost.child("title").setValue(titleval);
                                                trendpost.child("description").setValue(shortdesc);
                                                trendpost.child("main").setValue(maindesc);
                                                // Negated time so newer posts sort first
                                                trendpost.child("timestamp").setValue(-1 * (new Date().getTime()));
                                                // The field names are offset from the slots: the
                                                // first slot goes to image, the second to image1 and
                                                // the third to image2.
                                                trendpost.child("image").setValue(downloadUrl.toString());
                                                trendpost.child("image1").setValue(downloadurl2.toString());
                                                trendpost.child("image2").setValue(downloadurl3.toString());
                                                trendpost.child("uid").setValue(mCurrentUser.getUid());
                                                // Only this last write has a completion listener.
                                                // Its result alone decides whether the user sees the
                                                // ad and success path or the failure toast.
                                                trendpost.child("username").setValue(dataSnapshot.child("username").getValue()).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                    @Override
                                                    public void onComplete(@NonNull Task<Void> task) {
                                                        if (task.isSuccessful()) {
                                                            // If the ad is ready it is shown with a success
                                                            // toast, and navigation is left to onAdClosed in
                                                            // LoadAd. Otherwise BackScreen runs at once.
                                                            if (admob_interstitial != null && admob_interstitial.isLoaded()) {
                                                                admob_interstitial.show();
                                                                Toast.makeText(WriteThree.this, "Your Blog Posted Successfully...",Toast.LENGTH_LONG).show();
                                                            } else {
                                                                BackScreen();
                                                            }
                                                        } else {
                                                            // On failure the activity stays open with its fields
                                                            // and picks intact, so pressing the button again
                                                            // starts the whole upload chain afresh.
                                                            Toast.makeText(WriteThree.this, "Failed to Post", Toast.LENGTH_LONG).show();
                                                        }
                                                    }
                                                });
                                                // This runs right after the writes are queued, so
                                                // the dialog closes before the completion listener
                                                // above reports the result.
                                                mProgessDialog.dismiss();
                                            }

                                            @Override
                                            public void onCancelled(DatabaseError databaseError) {
                                                // If the user record can't be read, no post node is
                                                // written and only the dialog is closed. Any images
                                                // already uploaded stay in Storage.
                                                mProgessDialog.dismiss();
                                            }


                                        });


                                    }
                                });


                            }
                        });
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        // This listener hangs on the upload of the second image, which is the
                        // first step of the chain in this branch.
                        Toast.makeText(WriteThree.this, "Failed to Upload", Toast.LENGTH_LONG).show();
                        mProgessDialog.dismiss();
                    }
                });

                }

                else if(!TextUtils.isEmpty(titleval) && !TextUtils.isEmpty(shortdesc) && !TextUtils.isEmpty(maindesc)
                && mImageUri != null && mImageUri2 != null&&mImageUri3==null){
                // The two-image branch uses the same per-user StoryImages paths as the three-image
                // one.
                final StorageReference filepath = mTrendStorage.child("StoryImages").child(mCurrentUser.getUid()).child(mImageUri.getLastPathSegment());
                final StorageReference filepath2= mTrendStorage.child("StoryImages").child(mCurrentUser.getUid()).child(mImageUri2.getLastPathSegment());

                // The second image is uploaded first, and the first image only after that one
                // succeeds.
                filepath2.putFile(mImageUri2).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        final Uri downloadurl2 = taskSnapshot.getDownloadUrl();
                        filepath.putFile(mImageUri).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {

                            @Override
                            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                Uri downloadUrl = taskSnapshot.getDownloadUrl();
                                final DatabaseReference trendpost = trendDataRef.push();

                                mCurretUserData.addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        trendpost.child("title").setValue(titleval);
                                        trendpost.child("description").setValue(shortdesc);
                                        trendpost.child("main").setValue(maindesc);
                                        trendpost.child("timestamp").setValue(-1 * (new Date().getTime()));
                                        trendpost.child("image").setValue(downloadUrl.toString());
                                        // No image2 field is written here, so posts from this
                                        // branch carry only image and image1.
                                        trendpost.child("image1").setValue(downloadurl2.toString());
                                        trendpost.child("uid").setValue(mCurrentUser.getUid());
                                        trendpost.child("username").setValue(dataSnapshot.child("username").getValue()).addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {
                                                if (task.isSuccessful()) {
                                                    if (admob_interstitial != null && admob_interstitial.isLoaded()) {
                                                        admob_interstitial.show();
                                                        Toast.makeText(WriteThree.this, "Your Blog Posted Successfully...",Toast.LENGTH_LONG).show();
                                                    } else {
                                                        BackScreen();
                                                    }
                                                } else {
                                                    Toast.makeText(WriteThree.this, "Failed to Post", Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        });
                                        mProgessDialog.dismiss();
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {
                                        mProgessDialog.dismiss();
                                    }


                                });


                            }
                        });


                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        Toast.makeText(WriteThree.this,"Failed to Upload",Toast.LENGTH_LONG).show();
                        mProgessDialog.dismiss();
                    }
                });
                } else if(!TextUtils.isEmpty(titleval) && !TextUtils.isEmpty(shortdesc) && !TextUtils.isEmpty(maindesc)
                        && mImageUri != null && mImageUri2 == null && mImageUri3 == null){
                // The single-image branch needs just one upload before the database write.
                final StorageReference filepath = mTrendStorage.child("StoryImages").child(mCurrentUser.getUid()).child(mImageUri.getLastPathSegment());
                filepath.putFile(mImageUri).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        Uri downloadUrl = taskSnapshot.getDownloadUrl();
                        final DatabaseReference trendpost = trendDataRef.push();

                        mCurretUserData.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                trendpost.child("title").setValue(titleval);
                                trendpost.child("description").setValue(shortdesc);
                                trendpost.child("main").setValue(maindesc);
                                // Worked example: a post made at 1,000 ms stores -1000 and one
                                // made at 2,000 ms stores -2000. Ordering by this value ascending
                                // therefore lists the later post first.
                                trendpost.child("timestamp").setValue(-1*(new Date().getTime()));
                                trendpost.child("image").setValue(downloadUrl.toString());
                               trendpost.child("uid").setValue(mCurrentUser.getUid());
                               trendpost.child("username").setValue(dataSnapshot.child("username").getValue()).addOnCompleteListener(new OnCompleteListener<Void>() {
                                   @Override
                                   public void onComplete(@NonNull Task<Void> task) {
                                       if(task.isSuccessful()){
                                           if(admob_interstitial != null && admob_interstitial.isLoaded()){
                                               admob_interstitial.show();
                                               Toast.makeText(WriteThree.this, "Your Blog Posted Successfully...",Toast.LENGTH_LONG).show();
                                           }else{
                                               BackScreen();
                                           }
                                       }else{
                                           Toast.makeText(WriteThree.this,"Failed to Post",Toast.LENGTH_LONG).show();
                                       }
                                   }
                               });
                                mProgessDialog.dismiss();
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                mProgessDialog.dismiss();
                            }


                        });


                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        Toast.makeText(WriteThree.this,"Failed to Upload",Toast.LENGTH_LONG).show();
                        mProgessDialog.dismiss();
                    }
                });
            } else {
                // No branch above matched: a text is empty or the pictures are not filled in
                // slot order.
                mProgessDialog.dismiss();
                Toast.makeText(WriteThree.this,"Please fill in every text and pick the pictures in order",Toast.LENGTH_LONG).show();
            }

        }
    }


    /**
     * A cancelled pick fails the RESULT_OK test and leaves that slot's earlier Uri in place. No
     * code here sets a slot back to null, so once picked, an image counts for branch selection
     * until the activity ends.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GALLERY_INTENT && resultCode == RESULT_OK) {
            // The Uri from the gallery result is kept as it is and later passed straight to
            // putFile. Its last path segment also names the stored object.
            mImageUri = data.getData();
            imageView.setImageURI(mImageUri);
        } else if (requestCode == GALLERY_INTENT2 && resultCode == RESULT_OK) {
            mImageUri2 = data.getData();
            imageView1.setImageURI(mImageUri2);
        }else if (requestCode == GALLERY_INTENT3 && resultCode == RESULT_OK) {
            mImageUri3 = data.getData();
            imageView2.setImageURI(mImageUri3);
        }
    }
    /**
     * Builds the interstitial with the ad unit id from string resources and starts loading it. Its
     * listener ties the ad's lifecycle to navigation: closing the ad calls BackScreen, so the ad
     * path waits for the user to dismiss it.
     */
    private void LoadAd() {
        admob_interstitial = new InterstitialAd(this);
        admob_interstitial.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        interstial_adRequest = new AdRequest.Builder().build();
        admob_interstitial.loadAd(interstial_adRequest);
        admob_interstitial.setAdListener(new AdListener()
        {
            @Override
            public void onAdClosed()
            {
                BackScreen();

            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A load failure is only logged. isLoaded then stays false, so a successful post
                // goes straight to BackScreen.
                Log.e("Ad mob", "Ad Failed to Load...");
            }
            @Override
            public void onAdLeftApplication() {
                // Leaving the app through the ad triggers no navigation here. BackScreen still
                // depends on onAdClosed.
                super.onAdLeftApplication(); } @Override
            public void onAdLoaded() {
                Log.e("Ad mob", "Ad loading..."); }
        });
    }

    /**
     * Starts MainActivity with a plain Intent, then finishes this activity so Back doesn't return
     * to the filled-in posting form. It is reached from a successful write when no ad is ready, or
     * from the ad closing.
     */
    public void BackScreen()
    {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();

    }
}
