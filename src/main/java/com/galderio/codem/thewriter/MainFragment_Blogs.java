/*
 * Shows the posts under Home/one as a two-column staggered grid of cards under a banner ad. Each
 * card has a title, description, image, time, and a like star with a count. onViewCreated builds a
 * FirebaseUI adapter over a query ordered by timestamp. For each card the adapter binds the
 * model's fields, adds listeners on Likes/homeone, and wires taps either to open OnClick_Blogs or
 * to toggle the current user's like. A card's listeners are kept on its holder and removed before
 * it is bound again or recycled. The ad view is paused, resumed and destroyed along with the
 * fragment.
 */
package com.galderio.codem.thewriter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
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

public class MainFragment_Blogs extends Fragment{

    private RecyclerView recyclerView;
    private FirebaseRecyclerAdapter firebaseRecyclerAdapter;
    private DatabaseReference databaserefLike;
    private FirebaseAuth mAuth;
    private DatabaseReference databaseReference;
    private Query query;
    /**
     * One flag for the whole fragment, shared by every card's tap handler: a tap sets it, and the
     * one read that tap starts clears it after its write.
     */
    private boolean mLike = false;
    private AdView madview;

      @Nullable
      @Override
      public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
          // attachToRoot is false because the fragment manager adds the returned view to the
          // container itself.
          View v =inflater.inflate(R.layout.fragment_main_fragment__blogs, container, false);

         return v;
      }
    @Override
    public void onViewCreated( View view,  @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Ads are set up first, each time the view is created, before the list is built.
        MobileAds.initialize(getActivity(),"YOUR_ADMOB_APP_ID");
        madview = (AdView) view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        madview.loadAd(adRequest);
        recyclerView =(RecyclerView)view.findViewById(R.id.recymainFragmentBlogs);
        // The grid's own size does not depend on its items, so item changes need no re-measure of
        // the RecyclerView.
        recyclerView.setHasFixedSize(true);

        mAuth = FirebaseAuth.getInstance();

        // Two columns filled top to bottom; cards of different heights go into whichever column is
        // shorter.
        StaggeredGridLayoutManager sgm = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(sgm);

        databaserefLike = FirebaseDatabase.getInstance().getReference().child("Likes").child("homeone");
        // keepSynced keeps this location cached locally and current even when no listener is
        // attached, so the like toggle's one-off read sees current data.
        databaserefLike.keepSynced(true);
        databaseReference = FirebaseDatabase.getInstance().getReference().child("Home").child("one");
        databaseReference.keepSynced(true);

        // orderByChild sorts ascending, so the card with the smallest stored timestamp comes
        // first.
        query = databaseReference.orderByChild("timestamp");
        // The adapter turns each child of the query into a HomeOne and inflates cardlayout_blogs
        // into a BlogsViewHolder; it follows the query until cleanup is called.
        firebaseRecyclerAdapter = new  FirebaseRecyclerAdapter<HomeOne,BlogsViewHolder>
                (HomeOne.class,R.layout.cardlayout_blogs,BlogsViewHolder.class,query){
            @Override
            public void onViewRecycled(BlogsViewHolder viewHolder) {
                // Stops this card's like listeners as it leaves the screen, so off-screen cards
                // receive no more updates.
                viewHolder.removeListeners();
            }

            @Override
            protected void populateViewHolder(final BlogsViewHolder viewHolder, HomeOne model, int position) {
                // A holder can come back bound to a different post; without this its old listeners
                // would keep setting the star and count from the earlier post.
                viewHolder.removeListeners();

                viewHolder.setTitle(model.getTitle());
                viewHolder.setDescription(model.getDescription());
                viewHolder.setImage(getContext(),model.getImage());
                // The post's database key, used to find its likes and handed to the detail screen.
                final String postkey = getRef(position).getKey();
                // The stored value is negated before formatting, so a stored -1500000000000
                // becomes 1500000000000 ms. With the ascending query, the most negative stored
                // value, which is the latest time once negated, is listed first.
                long timest = (model.getTimestamp()*-1);

                viewHolder.setTimestamp(getDate(timest));
                // Registers the star's listener and keeps it in the holder's likeListener so it
                // can be removed later.
                viewHolder.setLikebtn(postkey);


                viewHolder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Only the post key is passed on, under the extra name postkey.
                        Intent intent = new Intent(getActivity(), OnClick_Blogs.class);
                        intent.putExtra("postkey",postkey);
                        startActivity(intent);

                    }
                });
                viewHolder.imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // mLike arms the listener below for one toggle.
                        mLike = true;
                        // The listener hears Likes/homeone once, as it is now, and is then
                        // removed, so each tap makes one write.
                        databaserefLike.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (mLike){
                                    // Requires a signed-in user, because getCurrentUser() is
                                    // dereferenced for its uid. A like is stored as
                                    // Likes/homeone/postkey/uid, with the display name as its
                                    // value.
                                    if (dataSnapshot.child(postkey).hasChild(mAuth.getCurrentUser().getUid())){
                                        // Liked already, so removing the uid child unlikes.
                                        databaserefLike.child(postkey).child(mAuth.getCurrentUser().getUid()).removeValue();
                                        mLike = false;
                                    }
                                    else {
                                        databaserefLike.child(postkey).child(mAuth.getCurrentUser().getUid())
                                                .setValue(mAuth.getCurrentUser().getDisplayName());
                                        // Both branches clear mLike, so the flag is spent on this
                                        // one write.
                                        mLike = false;
                                    }
                                }

                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });

                    }
                });
                // Listens to the whole Likes/homeone node, so any like on any post refreshes this
                // row's count; the holder removes it when it is bound again or recycled.
                viewHolder.likesListener = databaserefLike.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Counts the uid children under this post, so three likers give "3". A
                        // post with no likes has no such child and counts 0.
                        long datas = dataSnapshot.child(postkey).getChildrenCount();
                        int nmi = (int)datas;
                        viewHolder.totalLikesText.setText(Integer.toString(nmi));
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }


        };
        recyclerView.setAdapter(firebaseRecyclerAdapter);
        // Asks the list to redraw; the adapter also refreshes on its own as the query's data
        // arrives.
        firebaseRecyclerAdapter.notifyDataSetChanged();


    }
    /**
     * Formats epoch milliseconds as HH:mm dd/MM/yyyy in the device's locale and time zone. For
     * example, 0 in a UTC zone gives "00:00 01/01/1970". Any exception gives "xx".
     */
    private String getDate(long timeStamp){

        try{
            DateFormat sdf = new SimpleDateFormat("HH:mm dd/MM/yyyy", Locale.getDefault());
            Date netDate = (new Date(timeStamp));
            return sdf.format(netDate);
        }
        catch(Exception ex){
            return "xx";
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        // Rebinding the visible cards calls populateViewHolder again, which removes their
        // listeners and adds them again.
        firebaseRecyclerAdapter.notifyDataSetChanged();
    }
    //AdMob resume
    @Override
    public void onResume(){
        // madview is set only in onViewCreated, so it is null if this runs before that.
        if (madview != null){
            madview.resume();
        }
        super.onResume();
        firebaseRecyclerAdapter.notifyDataSetChanged();
    }
    /** Recycling the cards removes their listeners; cleanup stops the list's own query. */
    @Override
    public void onDestroyView() {
        // Detaching the adapter recycles the attached cards before the query is stopped on the
        // next line.
        recyclerView.setAdapter(null);
        firebaseRecyclerAdapter.cleanup();
        super.onDestroyView();
    }

    //AdMob Destroy
    @Override
    public void onDestroy(){
        if (madview != null){
            madview.destroy();
        }
        super.onDestroy();
    }
    //AdMob Pause
    @Override
    public void onPause(){
        if (madview != null){
            madview.pause();
        }
        super.onPause();
    }

    /**
     * Static and public, so the adapter can build it from its class and the inflated item view.
     */
    public static class BlogsViewHolder extends RecyclerView.ViewHolder {
        View mView;
        ImageButton imageButton;
        TextView totalLikesText;
        /**
         * A separate reference to the same Likes/homeone location the fragment's listeners use, so
         * both of a card's listeners can be removed through it.
         */
        DatabaseReference databaserefs;
        FirebaseAuth mlikeAuth;

        /** The listeners that keep this card current; one binding sets them all. */
        ValueEventListener likeListener, likesListener;

        public BlogsViewHolder(View itemView)
        {
            super(itemView);
            mView = itemView;
            imageButton =mView.findViewById(R.id.blogLikebtn1);
            totalLikesText = mView.findViewById(R.id.blogLikes1);
            databaserefs = FirebaseDatabase.getInstance().getReference().child("Likes").child("homeone");
            mlikeAuth = FirebaseAuth.getInstance();
            // Each holder asks for the same location to be kept in sync.
            databaserefs.keepSynced(true);

            }

        /**
         * Removes the listeners of this card's last binding, so that a card bound again or recycled
         * no longer follows the post it showed before. The like count's listener lives at the same
         * location as the star's.
         */
        public void removeListeners() {
            // likeListener stands for both listeners: one binding sets both. A holder that was
            // never bound has neither and is skipped.
            if (likeListener != null) {
                databaserefs.removeEventListener(likeListener);
                databaserefs.removeEventListener(likesListener);
            }
        }

            public  void  setLikebtn(final String postkey){
            // Follows the whole Likes/homeone node, so the star changes when a tap's write lands
            // or a like comes from anywhere else.
            likeListener = databaserefs.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Starred when the current user's uid is a child of this post's likes; this
                    // needs a signed-in user.
                    if (dataSnapshot.child(postkey).hasChild(mlikeAuth.getCurrentUser().getUid())){
                        imageButton.setImageResource(R.drawable.ic_starred);
                    }
                    else {
                        imageButton.setImageResource(R.drawable.ic_starplain);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
            }
            // Blog Title Holder
            public void setTitle(String title){
                TextView mystoryTitle = (TextView)mView.findViewById(R.id.blogTextView1);
                // Title and description are parsed as HTML, so their tags show as formatting
                // rather than text.
                mystoryTitle.setText(Html.fromHtml(title));
            }
            // Blog Description Holder
            public  void  setDescription(String description){
                TextView myStoryDescription = (TextView)mView.findViewById(R.id.blogTextView2);
                myStoryDescription.setText(Html.fromHtml(description));
            }
              //Blog image holder
            public void setImage(Context context, String image){
                ImageView imageView =(ImageView)mView.findViewById(R.id.cardblogimage1);
                // Picasso loads the image URL in the background and fills the view once it
                // arrives.
                Picasso.with(context).load(image).into(imageView);
            }
    public  void  setTimestamp(String timestamp){
        TextView myStoryTimestamp = (TextView)mView.findViewById(R.id.blogTextView3);
        myStoryTimestamp.setText(timestamp);
    }

      }
  }
