/*
 * Shows a two-column grid of fixed category titles under a banner ad, and opens SwipeQuoteActivity
 * for the one picked. The fragment passes itself to StatusCategoryAdapter as its
 * onItemSelectedListner, so a pick arrives in onItemSelect as a position. That position plus one
 * is sent as "cate_id", and the activity is started for a result under request code 101.
 * mActivity, captured in onAttach, is the context for the grid layout and the origin of the
 * intent, so both depend on attach having run first.
 */
package jalvirio.videostatus.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import jalvirio.videostatus.R;
import jalvirio.videostatus.SwipeQuoteActivity;
import jalvirio.videostatus.adapter.StatusCategoryAdapter;

public class StatusCategoryFragment extends Fragment implements StatusCategoryAdapter.onItemSelectedListner{

    /**
     * Request code for the SwipeQuoteActivity launch, used to recognise its result.
     */
    private static final int REQUEST_FOR_MESSAGE=101;

    Activity mActivity;
    Context context;
    View rootView;
    Toolbar toolbar;
    RecyclerView rvCategoryList;
    ArrayAdapter<StatusCategoryAdapter> quAdapter;
    int cateType=0;
    StatusCategoryAdapter adapter = null;
    String isMessagePickup = null;

    private static String CATEGORY_ID="";

    /**
     * Each title's position here is the adapter position, so the order fixes every category's id.
     * The first entry goes out as 1 and the second as 2. Inserting, removing or reordering entries
     * changes the ids sent for all titles after that point.
     */
    String[] categories = new String[]{"AAKHEIN", "AANSU", "AITBAAR", "APRIL FOOL",
            "BARSAAT", "BEWAFA", "BHOOL",
            "BROKEN HEART", "CHAND SITARE",
            "CHRISTMAS", "DARD", "DEEPAVALI",
            "DESH BHAKTI", "DO LINE", "DUA",
            "EID", "FILMY", "FLIRTY",
            "FRIENDSHIP DAY", "FUNNY",
            "GANESH CHATURTHI", "GANTANTRA DIVAS",
            "GENERAL KNOWLEDGE", "GHAZALS",
            "HINDI LOVE", "HOLI", "INSULT",
            "JANAMDIN", "JANMASHTAMI",
            "JUDAAI", "KISS", "LATEST",
            "LONG SMS", "LOVE", "MISS YOU",
            "MOHABBAT", "NAVA VARSH",
            "NAVRATRI", "PYAR", "RAKSHA BANDHAN",
            "SAD", "SAYING", "SHUBH RATRI",
            "SORRY", "STORY", "SUPRABHAT",
            "SVATANTRATA DIVAS", "TANHAI", "TOP",
            "VALENTINE DAY", "YAADEIN", "YAARI DOSTI",
            "ZAKHM", "ZINDAGI","SHARABI","Shayari","Friendship","Inspiration","Funny","Romantic",
            "\u0907\u0936\u094d\u0915 \u0936\u093e\u092f\u0930\u0940",
            "\u092c\u0947\u0935\u092b\u093c\u093e\u0908 \u0936\u093e\u092f\u0930\u0940",
            "\u0926\u0930\u094d\u0926 \u0936\u093e\u092f\u0930\u0940",
            "\u0926\u094b\u0938\u094d\u0924\u0940 \u0936\u093e\u092f\u0930\u0940",
            "\u0939\u093e\u0938\u094d\u092f \u0936\u093e\u092f\u0930\u0940",
            "\u0917\u093f\u0932\u093e \u0936\u093f\u0915\u0935\u093e \u0936\u093e\u092f\u0930\u0940",
            "\u0917\u093c\u091c\u093c\u0932 \u0936\u093e\u092f\u0930\u0940",
            "\u092c\u0949\u0932\u0940\u0935\u0941\u0921 \u0936\u093e\u092f\u0930\u0940",
            "\u0909\u0930\u094d\u0926\u0942 \u0936\u093e\u092f\u0930\u0940",
            "\u0936\u0930\u093e\u092c \u0936\u093e\u092f\u0930\u0940",
            "\u091c\u0928\u094d\u092e\u0926\u093f\u0928 \u0936\u093e\u092f\u0930\u0940",
            "\u0936\u0941\u092d\u0915\u093e\u092e\u0928\u093e\u090f\u0902 \u0936\u093e\u092f\u0930\u0940",
            "\u092a\u094d\u0930\u0947\u092e\u0940-\u092a\u094d\u0930\u0947\u092e\u093f\u0915\u093e \u0936\u093e\u092f\u0930\u0940",
            "\u0932\u0947\u0916\u0915 \u0915\u0940 \u0936\u093e\u092f\u0930\u0940",
            "\u0905\u0928\u094d\u092f \u0936\u093e\u092f\u0930\u0940",
            "\u092f\u093e\u0926 \u0936\u093e\u092f\u0930\u0940",
            "\u0907\u0902\u0924\u095b\u093e\u0930 \u0936\u093e\u092f\u0930\u0940",
            "\u0936\u0941\u092d \u0930\u093e\u0924\u094d\u0930\u093f \u0936\u093e\u092f\u0930\u0940",
            "\u0938\u0941\u092a\u094d\u0930\u092d\u093e\u0924 \u0936\u093e\u092f\u0930\u0940"};

    /**
     * Takes no arguments; the fragment reads none.
     */
    public static StatusCategoryFragment newInstance() {
        return new StatusCategoryFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_main_categories, container, false);

        rvCategoryList = rootView.findViewById(R.id.rvCategoryList);

        // A new banner request is sent each time the view is created.
        AdView adView = rootView.findViewById(R.id.adView_banner_main);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // The adapter gets the categories array and this fragment as its selection listener.
        adapter=new StatusCategoryAdapter(getContext(),categories,this);
        // Two columns, using the activity captured in onAttach as context.
        GridLayoutManager mLayoutManager = new GridLayoutManager(mActivity, 2);
        rvCategoryList.setLayoutManager(mLayoutManager);
        // The grid's own size does not depend on its contents. This lets RecyclerView skip
        // relayout of itself when items change.
        rvCategoryList.setHasFixedSize(true);
        rvCategoryList.setItemAnimator(new DefaultItemAnimator());
        rvCategoryList.setAdapter(adapter);
        return rootView;
    }


    @Override
    public void onItemSelect(int itemselected) {
        try {
            // Category ids are 1-based
            Intent i = new Intent(mActivity,SwipeQuoteActivity.class);
            i.putExtra("cate_id",itemselected+1);
            startActivityForResult(i,REQUEST_FOR_MESSAGE);
        } catch (Exception e) {

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // After super.onAttach the host activity is available, and it is used for the grid and for
        // the intent.
        mActivity = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
