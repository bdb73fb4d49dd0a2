/*
 * Builds a home screen of three horizontal card lists fed by Firebase Realtime Database: the
 * newest 15 posts of Home/one, the newest 10 of the Blogs child named by the second section title,
 * and the newest 10 of Mystory, under three section titles read live from textviews/home. Each
 * card shows an HTML title and description, a Picasso image and a formatted time, and opens a
 * detail activity when tapped. Its star toggles the signed-in user's entry under the matching
 * Likes node, while a separate listener shows how many users liked that post. Views, queries and
 * adapters are built in onViewCreated, the first and third lists are re-attached in onStart, and
 * onDestroyView removes the title listeners and cleans up every adapter. Each view holder keeps
 * its own listeners so a rebound or recycled card stops following its old post, and a banner ad
 * follows the fragment's resume, pause and destroy calls.
 */
package com.galderio.codem.thewriter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MainFragment_home extends Fragment{

    /**
     * Adapter of the Home/one list; built once per view in onViewCreated and cleaned up in
     * onDestroyView.
     */
    private FirebaseRecyclerAdapter firebaseRecyclerAdapter;
    private RecyclerView recycleView;
    /**
     * Adapter of the Mystory list, with the same lifetime as the Home/one adapter.
     */
    private FirebaseRecyclerAdapter firebaseRecyclerAdapter2;
    private RecyclerView recyclerView3;
    /**
     * The likes references point at Likes/homeone and Likes/Blogs; each view holder type opens its
     * own reference to the same node, so a card's count listener and its star listener watch one
     * location.
     */
    private DatabaseReference databaseReference,databaseReferencelike1,databaseReferencelike2;
    private FirebaseAuth mAuth;
    private TextView textView1,textView2;
    /**
     * Locations of the three section titles, textviews/home/textone, texttwo and textthree; their
     * listeners are kept so onDestroyView can remove them.
     */
    private DatabaseReference textRef1;
    /**
     * Points at Blogs/<second title> and is replaced each time that title changes.
     */
    private DatabaseReference databaseReference1;
    /**
     * Null until the texttwo listener first delivers a value; on each later change it is cleaned
     * up and replaced by a new adapter over the new query.
     */
    private FirebaseRecyclerAdapter firebaseRecyclerAdapter1;
    private RecyclerView recyclerView2;
    private DatabaseReference textRef2;
    private TextView textView3;
    private DatabaseReference textRef3;
    /**
     * Points at Likes/mystory, the node read and written by the third list's stars and counts.
     */
    private DatabaseReference databaseReferencelike3;
    private DatabaseReference databaseReference2;
    private FirebaseUser firebaseUser;
    private ProgressDialog progressDialog;
    private FirebaseAuth.AuthStateListener mAuthListener;
    private AdView madview;
    /** The section title listeners, removed with the view. */
    private ValueEventListener textListener1, textListener2, textListener3;

    /**
     * Each flag is raised by one like click and lowered once that click has been applied, so the
     * like listener, which reads the likes node once, acts only on the snapshot after a click.
     */
    private boolean processLike=false;
    private boolean processlike1 =false;
    private boolean processlike2 =false;

    /**
     * query takes the newest 15 Home/one posts, query1 the newest 10 of the current Blogs child
     * and query2 the newest 10 Mystory posts.
     */
    private Query query,query1,query2;
    /**
     * Holds the text of the second title, which also serves as the Blogs child whose posts fill
     * the middle list.
     */
    private String string1=null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_main_fragment_home, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The Mobile Ads SDK is initialized before the first ad request is built and loaded below.
        MobileAds.initialize(getActivity(),
                "YOUR_ADMOB_APP_ID");
        madview= (AdView) view.findViewById(R.id.adView);
        AdRequest adRequest= new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        madview.loadAd(adRequest);
        recycleView = (RecyclerView) view.findViewById(R.id.fragmentHome1);
        // The list's own size does not depend on its content, so the RecyclerView can skip a
        // relayout of itself when items change.
        recycleView.setHasFixedSize(true);
        // Horizontal and not reversed, so the first item of the query appears at the left edge.
        LinearLayoutManager linearLayoutManager= new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false);
        recycleView.setLayoutManager(linearLayoutManager);
        //firebase
        databaseReference = FirebaseDatabase.getInstance().getReference().child("Home").child("one");
        databaseReference2 = FirebaseDatabase.getInstance().getReference().child("Mystory");
        // Stored timestamps are negated epoch milliseconds, as getDate later receives timestamp *
        // -1, so ascending order lists the latest first: posts at 2000 and 1000 ms are stored as
        // -2000 and -1000, and limitToFirst keeps -2000 first.
        query= databaseReference.orderByChild("timestamp").limitToFirst(15);
        query2= databaseReference2.orderByChild("timestamp").limitToFirst(10);
        databaseReferencelike1=FirebaseDatabase.getInstance().getReference().child("Likes").child("homeone");
        databaseReferencelike2=FirebaseDatabase.getInstance().getReference().child("Likes").child("Blogs");
        databaseReferencelike3 =FirebaseDatabase.getInstance().getReference().child("Likes").child("mystory");
        // keepSynced keeps each of these locations cached and refreshed locally even while no
        // listener is attached, so cards and counts can show data at once.
        databaseReference.keepSynced(true);
        databaseReference2.keepSynced(true);
        databaseReferencelike1.keepSynced(true);
        databaseReferencelike2.keepSynced(true);
        databaseReferencelike3.keepSynced(true);

        //fragment homepage2
        recyclerView2 = (RecyclerView) view.findViewById(R.id.fragmentHome2);
        recyclerView2.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager2= new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false);
        recyclerView2.setLayoutManager(linearLayoutManager2);

        //Fragment homepage3

        recyclerView3 = (RecyclerView) view.findViewById(R.id.fragmentHome3);
        recyclerView3.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager3= new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false);
        recyclerView3.setLayoutManager(linearLayoutManager3);
        // The shared auth instance supplies the current user's uid and display name for every like
        // read and write below.
        mAuth = FirebaseAuth.getInstance();
        //section title textviews

        textView1= (TextView) view.findViewById(R.id.textview1FragHome1);
        textView2= (TextView) view.findViewById(R.id.textview2FragHome1);
        textView3= (TextView) view.findViewById(R.id.textview3FragHome1);
        textRef1 = FirebaseDatabase.getInstance().getReference().child("textviews").child("home").child("textone");
        // Fires once with the current value and again on every change, keeping the first title
        // equal to the stored string until onDestroyView removes it.
        textListener1 = textRef1.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                String value = dataSnapshot.getValue(String.class);
                textView1.setText(value);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        textRef2 = FirebaseDatabase.getInstance().getReference().child("textviews").child("home").child("texttwo");
        // This listener drives both the second title and which Blogs child the middle list shows,
        // so every change to texttwo rebuilds that list's query and adapter.
        textListener2 = textRef2.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String value1 = dataSnapshot.getValue(String.class);
                textView2.setText(value1);
                // The path is read back from the TextView after setText, so the list follows
                // exactly the text being shown.
                string1 = textView2.getText().toString();
                databaseReference1 = FirebaseDatabase.getInstance().getReference().child("Blogs").child(string1);
                query1= databaseReference1.orderByChild("timestamp").limitToFirst(10);
                databaseReference1.keepSynced(true);

                // The adapter of the previous title stops listening before it is replaced.
                if (firebaseRecyclerAdapter1 != null) {
                    firebaseRecyclerAdapter1.cleanup();
                }
                // A new adapter is built for each title because the FirebaseRecyclerAdapter query
                // is fixed when it is constructed.
                firebaseRecyclerAdapter1 =new FirebaseRecyclerAdapter<HomeTwo,HomeTwoViewHolder>(HomeTwo.class,R.layout.cardlayout_home2,HomeTwoViewHolder.class, query1) {
                    //recyclerView2
                    @Override
                    public void onViewRecycled(HomeTwoViewHolder viewHolder) {
                        viewHolder.removeListeners();
                    }

                    @Override
                    protected void populateViewHolder(HomeTwoViewHolder viewHolder, final HomeTwo model, final int position) {
                        // Old listeners are removed before setLikeBtn2 overwrites likeListener; in
                        // the other order the old reference would be lost and the previous post's
                        // star would keep repainting this card.
                        viewHolder.removeListeners();
                        viewHolder.setTitle(model.getTitle());
                        viewHolder.setDescription(model.getDescription());
                        viewHolder.setImage(getContext(), model.getImage());

                        // Negating the stored value restores epoch milliseconds, for example -1000
                        // becomes 1000 before it is formatted.
                        long timestam= model.getTimestamp() * -1;
                        viewHolder.setTimestamp(getDate(timestam));

                        // The key of this row's snapshot identifies the post both in the Likes
                        // path and in the detail intent.
                        final String postid2 = getRef(position).getKey();
                        // The title value captured by this listener run is passed as postchild,
                        // naming the Blogs child the post belongs to.
                        final String postchild= value1;
                        viewHolder.setLikeBtn2(postid2);
                        viewHolder.mView1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getActivity(), OnClickMainStories.class);
                                intent.putExtra("postid", postid2);
                                intent.putExtra("postchild",postchild);
                                startActivity(intent);
                            }
                        });
                        viewHolder.imageButton1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The flag is raised before the one-time read, and the write
                                // inside that read runs only while the flag is still up.
                                processlike1 = true;
                                // The listener reads the likes once and is then removed; it
                                // writes only while processlike1 is set.
                                databaseReferencelike2.addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        if (processlike1) {

                                            // Assumes a signed-in user, since getCurrentUser() is
                                            // dereferenced directly; if the uid is already under
                                            // the post the like is removed, otherwise the uid is
                                            // added with the display name as its value.
                                            if (dataSnapshot.child(postid2).hasChild(mAuth.getCurrentUser().getUid())) {

                                                databaseReferencelike2.child(postid2).child(mAuth.getCurrentUser().getUid()).removeValue();
                                                processlike1 = false;
                                            } else {
                                                databaseReferencelike2.child(postid2).child(mAuth.getCurrentUser().getUid()).setValue(mAuth.getCurrentUser().getDisplayName());
                                                processlike1 = false;
                                            }
                                        }
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {

                                    }
                                });
                            }
                        });
                        // The count is the number of uid entries under the post, for example {u1:
                        // A, u2: B} shows 2; the listener is stored on the holder so
                        // removeListeners can detach it.
                        viewHolder.likesListener = databaseReferencelike2.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                long data2 = dataSnapshot.child(postid2).getChildrenCount();
                                int num2 = (int) data2;
                                viewHolder.totallikestext2.setText(Integer.toString(num2));
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                    }
                };
                // The middle list switches to the new adapter at once, and the previous adapter
                // was already cleaned up above.
                recyclerView2.setAdapter(firebaseRecyclerAdapter1);
                firebaseRecyclerAdapter1.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        textRef3 = FirebaseDatabase.getInstance().getReference().child("textviews").child("home").child("textthree");
        textListener3 = textRef3.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String value2 = dataSnapshot.getValue(String.class);

                textView3.setText(value2);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


        //recycleview1
        firebaseRecyclerAdapter =new FirebaseRecyclerAdapter<HomeOne,HomeOneViewHolder>(HomeOne.class,R.layout.cardlyaout_home,HomeOneViewHolder.class, query) {

            @Override
            public void onViewRecycled(HomeOneViewHolder viewHolder) {
                viewHolder.removeListeners();
            }

            @Override
            protected void populateViewHolder(HomeOneViewHolder viewHolder, final HomeOne model, final int position) {
                // As in the middle list, removing first keeps the reference to the old star
                // listener until it is detached.
                viewHolder.removeListeners();
                viewHolder.setTitle(model.getTitle());
                viewHolder.setDescription(model.getDescription());
                viewHolder.setImage(getContext(), model.getImage());
                // The post key is captured as final so the click, like and count listeners below
                // all use this row's post.
                final String postid1 = getRef(position).getKey();
                viewHolder.setLikeBtn1(postid1);
                long timestam = model.getTimestamp() * -1;
                viewHolder.setTimestamp(getDate(timestam));
                viewHolder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), OnClick_Blogs.class);
                        intent.putExtra("postkey", postid1);
                        startActivity(intent);
                    }
                });

                viewHolder.imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The flag makes the single read below act for this click only, then it is
                        // lowered once the write is issued.
                        processLike = true; // so that when we click once more we can unlike
                        //making like on our firebase
                        databaseReferencelike1.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (processLike) {
                                    // Worked case: with Likes/homeone/p1 = {u1: A}, a click by u1
                                    // removes u1 and the count drops to 1 minus 1 = 0; a click by
                                    // u2 adds u2 and the count becomes 2.
                                    if (dataSnapshot.child(postid1).hasChild(mAuth.getCurrentUser().getUid())) {
                                        databaseReferencelike1.child(postid1).child(mAuth.getCurrentUser().getUid()).removeValue();
                                        processLike = false;
                                    } else {
                                        databaseReferencelike1.child(postid1).child(mAuth.getCurrentUser().getUid()).setValue(mAuth.getCurrentUser().getDisplayName()); //we store the user's display name under their uid
                                        processLike = false;
                                    }
                                }

                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                    }
                });
                //count how many likes
                viewHolder.likesListener = databaseReferencelike1.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        long data = dataSnapshot.child(postid1).getChildrenCount();
                        int num = (int) data;
                        viewHolder.totallikestext1.setText(Integer.toString(num));
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }
        };
        //recyclerview3
        firebaseRecyclerAdapter2 =new FirebaseRecyclerAdapter<HomeThree,HomeThreeViewHolder>(HomeThree.class,R.layout.cardlayout_home3,HomeThreeViewHolder.class, query2) {

            @Override
            public void onViewRecycled(HomeThreeViewHolder viewHolder) {
                viewHolder.removeListeners();
            }

            @Override
            protected void populateViewHolder(HomeThreeViewHolder viewHolder, final HomeThree model, final int position) {
                viewHolder.removeListeners();
                viewHolder.setTitle(model.getTitle());
                viewHolder.setDescription(model.getDescription());
                viewHolder.setImage(getContext(),model.getImage());

                // Despite its name, this key belongs to a Mystory post and is used only within
                // this list.
                final String postid2 = getRef(position).getKey();
                viewHolder.setLikebtn3(postid2);
                long timestam= model.getTimestamp() * -1;
                viewHolder.setTimestamp(getDate(timestam));
                viewHolder.mView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), OnClickMyStory.class);
                        intent.putExtra("postkey", postid2);

                        startActivity(intent);
                    }
                });
                viewHolder.imageButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same toggle as the other lists, applied to Likes/mystory.
                        processlike2=true;
                        databaseReferencelike3.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (processlike2){
                                    if (dataSnapshot.child(postid2).hasChild(mAuth.getCurrentUser().getUid())){
                                        databaseReferencelike3.child(postid2).child(mAuth.getCurrentUser().getUid()).removeValue();
                                        processlike2=false;
                                    }else{
                                        databaseReferencelike3.child(postid2).child(mAuth.getCurrentUser().getUid()).setValue(mAuth.getCurrentUser().getDisplayName());
                                        processlike2=false;
                                    }
                                }

                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                    }
                });

                // Counts only the users under this post's key in Likes/mystory, for example three
                // uid entries show 3.
                viewHolder.likesListener = databaseReferencelike3.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        long data3 = dataSnapshot.child(postid2).getChildrenCount();
                        int num3 = (int) data3;
                        viewHolder.totallikestext3.setText(Integer.toString(num3));
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }
        };
        // Lists one and three get their adapters here; the middle adapter may still be null, and
        // the texttwo listener attaches it once a title arrives.
        recycleView.setAdapter(firebaseRecyclerAdapter);
        recyclerView2.setAdapter(firebaseRecyclerAdapter1);
        recyclerView3.setAdapter(firebaseRecyclerAdapter2);

        // Asks the lists to redraw from their adapters' current data.
        firebaseRecyclerAdapter.notifyDataSetChanged();

        firebaseRecyclerAdapter2.notifyDataSetChanged();

    }

    /**
     * Holds one Home/one card's views, the star listener and the count listener, and repaints the
     * star from Likes/homeone for the post it was last bound to.
     */
    public static class HomeOneViewHolder extends RecyclerView.ViewHolder{
        View mView;
        ImageButton imageButton;
        TextView totallikestext1;
        DatabaseReference databaseReferencelikeholder1;
        /**
         * Read on every star update, so the star always reflects whichever user is signed in at
         * that moment.
         */
        FirebaseAuth mlikeAuth1;


        /** The listeners that keep this card current; one binding sets them all. */
        ValueEventListener likeListener, likesListener;

        public HomeOneViewHolder(View itemView) {
            super(itemView);
            mView=itemView;
            imageButton = (ImageButton) mView.findViewById(R.id.homeLikebtn1);
            totallikestext1= (TextView) mView.findViewById(R.id.homeLikes1);
            // This reference and the fragment's databaseReferencelike1 both point at
            // Likes/homeone, so listeners added through either can be removed through this one.
            databaseReferencelikeholder1 =FirebaseDatabase.getInstance().getReference().child("Likes").child("homeone");
            mlikeAuth1= FirebaseAuth.getInstance();
            databaseReferencelikeholder1.keepSynced(true);
        }
        /**
         * Removes the listeners of this card's last binding, so that a card bound again or recycled
         * no longer follows the post it showed before. The like count's listener lives at the same
         * location as the star's.
         */
        public void removeListeners() {
            // Before the first binding both listeners are null; a binding sets the star listener
            // first and the count listener right after, so testing one covers both.
            if (likeListener != null) {
                databaseReferencelikeholder1.removeEventListener(likeListener);
                databaseReferencelikeholder1.removeEventListener(likesListener);
            }
        }

        public void setLikeBtn1(final String postid1) {
            // Shows the filled star when the current uid is under this post and the plain star
            // otherwise, and repaints on every change under the node.
            likeListener = databaseReferencelikeholder1.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if(dataSnapshot.child(postid1).hasChild(mlikeAuth1.getCurrentUser().getUid())){
                        imageButton.setImageResource(R.drawable.ic_starred);

                    }else{
                        imageButton.setImageResource(R.drawable.ic_starplain);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

        }
        /**
         * Html.fromHtml renders any markup in the title as styled text; the TextView is looked up
         * again on each call.
         */
        public void setTitle(String title){
            TextView mystoryTitle=(TextView) mView.findViewById(R.id.homeTextView1);
            mystoryTitle.setText(Html.fromHtml(title));
        }
        public void setDescription(String description){
            TextView myStoryDescription=(TextView) mView.findViewById(R.id.homeTextView2);
            myStoryDescription.setText(Html.fromHtml(description));
        }
        /**
         * Picasso loads the image asynchronously and places it into the card's ImageView when it
         * arrives.
         */
        public void setImage(Context context, String image){
            ImageView imageView= (ImageView) mView.findViewById(R.id.cardhomeimage1);
            Picasso.with(context).load(image).into(imageView);
        }
        /**
         * Receives text already formatted by getDate.
         */
        public void setTimestamp(String timestamp){
            TextView myStoryTimestamp=(TextView) mView.findViewById(R.id.homeTextView3);
            myStoryTimestamp.setText(timestamp);

        }
    }
    /**
     * Holds one Mystory card's views and its listeners on Likes/mystory, which the fragment keeps
     * synced through databaseReferencelike3.
     */
    public static class HomeThreeViewHolder extends RecyclerView.ViewHolder{
        View mView2;
        ImageButton imageButton2;
        TextView totallikestext3;
        DatabaseReference databaseReferenceLikeHolder3;
        FirebaseAuth mAuthLike3;

        /** The listeners that keep this card current; one binding sets them all. */
        ValueEventListener likeListener, likesListener;

        public HomeThreeViewHolder(View itemView) {
            super(itemView);
            mView2=itemView;
            imageButton2 = (ImageButton) mView2.findViewById(R.id.home2Likebtn3);
            totallikestext3= (TextView) mView2.findViewById(R.id.home2Likes1);
            databaseReferenceLikeHolder3 = FirebaseDatabase.getInstance().getReference().child("Likes").child("mystory");
            mAuthLike3 = FirebaseAuth.getInstance();
        }
        /**
         * Removes the listeners of this card's last binding, so that a card bound again or recycled
         * no longer follows the post it showed before. The like count's listener lives at the same
         * location as the star's.
         */
        public void removeListeners() {
            // Both listeners are set in the same binding, so a non-null star listener means the
            // count listener is present too.
            if (likeListener != null) {
                databaseReferenceLikeHolder3.removeEventListener(likeListener);
                databaseReferenceLikeHolder3.removeEventListener(likesListener);
            }
        }

        /**
         * Paints the star from whether the current uid is under this Mystory post, updating on
         * every change under the node.
         */
        public void setLikebtn3(final String postid3) {
            likeListener = databaseReferenceLikeHolder3.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.child(postid3).hasChild(mAuthLike3.getCurrentUser().getUid())){
                        imageButton2.setImageResource(R.drawable.ic_starred);
                    }else{
                        imageButton2.setImageResource(R.drawable.ic_starplain);
                    }

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }

        /**
         * Markup in the title is rendered as styled text.
         */
        public void setTitle(String title){
            TextView mystoryTitle=(TextView) mView2.findViewById(R.id.home2TextView1);
            mystoryTitle.setText(Html.fromHtml(title));
        }
        public void setDescription(String description){
            TextView myStoryDescription=(TextView) mView2.findViewById(R.id.home2TextView2);
            myStoryDescription.setText(Html.fromHtml(description));
        }
        /**
         * Loading runs asynchronously; the image appears once Picasso delivers it.
         */
        public void setImage(Context context, String image){
            ImageView imageView= (ImageView) mView2.findViewById(R.id.cardhome2image1);
            Picasso.with(context).load(image).into(imageView);
        }
        public void setTimestamp(String timestamp){
            TextView myStoryTimestamp=(TextView) mView2.findViewById(R.id.home2TextView3);
            myStoryTimestamp.setText(timestamp);

        }
    }
    /**
     * Holds one card of the middle list and its listeners on Likes/Blogs.
     */
    public static class HomeTwoViewHolder extends RecyclerView.ViewHolder{
        View mView1;
        ImageButton imageButton1;
        TextView totallikestext2;
        DatabaseReference databaseReferenceLikeHolder2;
        FirebaseAuth mAuthLike2;

        /** The listeners that keep this card current; one binding sets them all. */
        ValueEventListener likeListener, likesListener;

        public HomeTwoViewHolder(View itemView) {
            super(itemView);
            mView1=itemView;
            imageButton1 = (ImageButton) mView1.findViewById(R.id.home1Likebtn2);
            totallikestext2= (TextView) mView1.findViewById(R.id.home1Likes1);
            databaseReferenceLikeHolder2 = FirebaseDatabase.getInstance().getReference().child("Likes").child("Blogs");
            mAuthLike2 = FirebaseAuth.getInstance();
        }
        /**
         * Removes the listeners of this card's last binding, so that a card bound again or recycled
         * no longer follows the post it showed before. The like count's listener lives at the same
         * location as the star's.
         */
        public void removeListeners() {
            // Both listeners belong to the same binding, so one null check guards both removals.
            if (likeListener != null) {
                databaseReferenceLikeHolder2.removeEventListener(likeListener);
                databaseReferenceLikeHolder2.removeEventListener(likesListener);
            }
        }

        /**
         * Paints the star from whether the current uid is under this Blogs post, updating on every
         * change under the node.
         */
        public void setLikeBtn2(final String postid2) {
            likeListener = databaseReferenceLikeHolder2.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.child(postid2).hasChild(mAuthLike2.getCurrentUser().getUid())){
                        imageButton1.setImageResource(R.drawable.ic_starred);
                    }else{
                        imageButton1.setImageResource(R.drawable.ic_starplain);
                    }

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }

        public void setTitle(String title){
            TextView mystoryTitle=(TextView) mView1.findViewById(R.id.home1TextView1);
            mystoryTitle.setText(Html.fromHtml(title));
        }
        /**
         * Markup in the description is rendered as styled text.
         */
        public void setDescription(String description){
            TextView myStoryDescription=(TextView) mView1.findViewById(R.id.home1TextView2);
            myStoryDescription.setText(Html.fromHtml(description));
        }
        /**
         * The image is loaded asynchronously into the card's ImageView.
         */
        public void setImage(Context context, String image){
            ImageView imageView= (ImageView) mView1.findViewById(R.id.cardhome1image1);
            Picasso.with(context).load(image).into(imageView);
        }
        public void setTimestamp(String timestamp){
            TextView myStoryTimestamp=(TextView) mView1.findViewById(R.id.home1TextView3);
            myStoryTimestamp.setText(timestamp);

        }

    }
    /**
     * Formats epoch milliseconds as hour:minute day/month/year in the device's default locale and
     * time zone; with UTC as the default, 0 gives 00:00 01/01/1970.
     */
    private String getDate(long timeStamp){
        String concertDate="xx";

        // Any formatting exception leaves the result as "xx" instead of failing the card binding.
        try {
            DateFormat sdf = new SimpleDateFormat("HH:mm dd/MM/yyyy", Locale.getDefault());

            Date netDate= new Date(timeStamp);
            concertDate=sdf.format(netDate);

        }catch(Exception e){}
        return concertDate;
    }
    @Override
    public void onResume() {
        // madview is assigned only in onViewCreated, so the check covers a resume before any view
        // exists.
        if (madview != null) {
            madview.resume();
        }
        super.onResume();
        firebaseRecyclerAdapter.getItemCount();

    }
    /**
     * Stops the title listeners and the lists' queries; recycling the cards removes their
     * listeners.
     */
    @Override
    public void onDestroyView() {
        // Title listeners go first so texttwo cannot build a fresh middle adapter after the
        // adapters below are cleaned up.
        textRef1.removeEventListener(textListener1);
        textRef2.removeEventListener(textListener2);
        textRef3.removeEventListener(textListener3);
        // Detaching the adapters recycles the visible cards, which runs onViewRecycled and removes
        // each card's listeners before cleanup stops the queries.
        recycleView.setAdapter(null);
        recyclerView2.setAdapter(null);
        recyclerView3.setAdapter(null);
        firebaseRecyclerAdapter.cleanup();
        firebaseRecyclerAdapter2.cleanup();
        // The middle adapter exists only if a second title ever arrived.
        if (firebaseRecyclerAdapter1 != null) {
            firebaseRecyclerAdapter1.cleanup();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Frees the ad view's resources when the fragment itself ends.
        if (madview != null) {
            madview.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The ad pauses before the fragment's own pause handling runs.
        if (madview != null) {
            madview.pause();
        }
        super.onPause();
    }
    /**
     * Runs after onViewCreated in every pass through the lifecycle, so both adapters already
     * exist; lists one and three are re-attached each time the fragment starts, while the middle
     * list keeps the adapter set by its title listener.
     */
    @Override
    public void onStart() {
        super.onStart();
        recycleView.setAdapter(firebaseRecyclerAdapter);
        recyclerView3.setAdapter(firebaseRecyclerAdapter2);
        firebaseRecyclerAdapter.getItemCount();
        firebaseRecyclerAdapter.notifyDataSetChanged();
        firebaseRecyclerAdapter2.notifyDataSetChanged();

    }

    /**
     * Returns true only when an active network exists and reports itself both available and
     * connected; with no active network the info is null and the result is false.
     */
    public static boolean checkInternetConn(Context context){
        ConnectivityManager cmr= (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cmr.getActiveNetworkInfo();
        return networkInfo!=null && networkInfo.isAvailable() && networkInfo.isConnected();
    }
}
