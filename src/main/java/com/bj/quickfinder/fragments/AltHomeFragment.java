/*
 * Shows a home screen with an on-screen keypad of ten digits and 26 letters, and lists matching
 * contacts, apps, music, videos and images in a horizontal RecyclerView. onCreateView inflates the
 * layout, styles and wires the keys, and schedules a background SearchTask. SearchTask opens the
 * database and, when history is enabled, preloads apps and contacts that match the saved
 * last-launch items before the first render. Each key press edits the shared keyword buffer and
 * calls refreshSearch, which runs every source search into the shared searchState and rebuilds the
 * adapter from it. A source whose search comes back empty while typing is latched and skipped
 * until a clear or backspace lifts all latches.
 */
package com.bj.quickfinder.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bj.quickfinder.R;
import com.bj.quickfinder.adapter.SearchResultsAdapter;
import com.bj.quickfinder.apps.AppLauncher;
import com.bj.quickfinder.apps.ContactManager;
import com.bj.quickfinder.apps.MediaManager;
import com.bj.quickfinder.apps.PermissionHelper;
import com.quickfinder.bean.AppEntry;
import com.quickfinder.bean.AppGroups;
import com.quickfinder.bean.UserSettings;
import com.quickfinder.database.DatabaseHelper;
import com.bj.quickfinder.settings.AppSettings;
import com.bj.quickfinder.settings.ThemeStyler;
import com.bj.quickfinder.f.Utils;

import java.util.List;

/**
 * A fragment created through newInstance; it keeps keyword, searchState and database as fields
 * that the key listeners, the search methods and the background task all read and write.
 */
public class AltHomeFragment extends Fragment {

    /**
     * Assigned only inside SearchTask on the worker thread, so it stays null until that task
     * reaches its constructor call; searchApps reads it and onDestroy closes it.
     */
    private DatabaseHelper database;
    private RecyclerView recyclerView = null;
    /**
     * Horizontal and not reversed, so results scroll sideways in adapter order.
     */
    LinearLayoutManager layoutManager = null;
    /**
     * Holds the typed query; keys only append one lowercase letter or digit, and only backspace
     * and clearKeyword shorten it, so it never holds other characters from this keypad.
     */
    public StringBuilder keyword = new StringBuilder();
    /**
     * searchState holds the result list and the stop latch of each source. A latched source keeps
     * its last list until resetSearch clears the latches.
     */
    private UserSettings searchState = null;
    /**
     * Created in onCreateView and read by SearchTask for the history flag; each search method
     * builds its own local AppSettings under the same name instead of using this field.
     */
    private AppSettings preferences = null;

    /**
     * Takes no arguments and puts nothing in the arguments bundle; all state is built in
     * onCreateView.
     */
    public static AltHomeFragment newInstance() {
        return new AltHomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View rootView = inflater.inflate(R.layout.fragment_qw_home, container, false);
        // Any exception in the setup below is logged and the inflated view is still returned,
        // possibly with some keys unwired or no layout manager set.
        try {
            Utils.isAppVerified(getActivity());
            // Created before the delayed task is posted and before any key is wired, so both
            // SearchTask and refreshSearch find a non-null state object.
            searchState = new UserSettings();
            preferences = new AppSettings(getActivity());
            final AltHomeFragment fragment = this;
            // The Handler posts to the main thread that runs onCreateView, so the Runnable fires
            // only after this method returns; by then recyclerView is set, which updateAdapter in
            // onPostExecute needs. The 300 ms delay postpones the database work until after the
            // view is shown.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    new SearchTask(fragment, rootView).execute();
                }
            }, 300);

            // Horizontal so each result appears side by side in one scrolling row.
            layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view_qw);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            int keysColor = ThemeStyler.getKeysColor(getActivity());
            ImageView pageIcon = (ImageView) rootView.findViewById(R.id.page1_identifier_id_qw);
            // The value returned by getKeysColor is compared with the resource id itself, so the
            // alternate page icon is used only when that exact id comes back; any other value
            // keeps the layout's icon.
            if(keysColor == R.color.keysColorAlt){
                pageIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.two_two_red));
            }
            // Styling and listener wiring happen together inside setupKeyboard, in that order.
            setupKeyboard(rootView);
            // The fragment object can outlive its view, so the keyword is emptied to make a new
            // view start with no query.
            clearKeyword();
        } catch (Exception ex){
	       Utils.logException(ex, true);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // database is null when SearchTask never reached its assignment, for example if the
        // fragment is destroyed within the 300 ms delay.
        if(null != database) {
            database.close();
        }
        super.onDestroy();
    }

    /**
     * A non-static inner class, so it writes the fragment's database and searchState fields
     * directly and calls the fragment's getContext and getActivity from the worker thread.
     */
    private class SearchTask extends AsyncTask<Void, Void, Void> {
        Activity activity;
        View rootView;

        /**
         * The activity is captured here on the main thread; doInBackground uses this captured
         * value for some calls and the fragment's getActivity for others.
         */
        private SearchTask(AltHomeFragment fragment, View view){
            this.activity = fragment.getActivity();
            this.rootView = view;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Runs on the AsyncTask worker thread, not the main thread.
                PermissionHelper permissionHelper = new PermissionHelper(activity);
                permissionHelper.requestAllPermissions();
                // The field is assigned before ensureDatabase, openDatabase and
                // getWritableDatabase run, so if one of those throws, onDestroy still finds the
                // helper and closes it.
                database = new DatabaseHelper(getContext(), getActivity());
                database.ensureDatabase();
                database.openDatabase();
                database.getWritableDatabase();
                // When history is off, searchState keeps no apps or contacts here and
                // onPostExecute renders the state without them.
                boolean isEnabled = preferences.isHistoryEnabled(getContext());
                if(isEnabled) {
                    AppSettings settings = new AppSettings(activity);
                    // The same saved string is used as the query for both apps and contacts.
                    String lastLaunchItems = settings.getLastLaunchItems();
                    // searchByKeywords is used for the history preload, whereas typing uses
                    // searchByPrefix in searchApps.
                    List<AppEntry> apps = database.searchByKeywords(lastLaunchItems);
                    searchState.setApps(apps);
                    searchState.setContacts(DatabaseHelper.loadContacts(activity, lastLaunchItems));
                }
            } catch (Exception ex){
                // A failure at any step is logged and the remaining steps are skipped, but
                // onPostExecute still runs and renders whatever searchState holds.
                Utils.logException(ex, false);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void dummy) {
            try {
            updateAdapter();
            } catch (Exception ex){
	           Utils.logException(ex, true);

            }
        }

    }

    /**
     * Applies the theme to the keyword display, the ten digit keys and the 26 letter keys, and
     * sets icons on the clear and backspace keys. It does nothing when rootView is null; an
     * exception stops styling at that view, and the views after it keep their layout appearance.
     */
    private void styleButtons(View rootView) {
    	if(rootView != null) {
            try {
                TextView numOne = (TextView) rootView.findViewById(R.id.buttonId1);
                TextView numTwo = (TextView) rootView.findViewById(R.id.buttonId2);
                TextView numThree = (TextView) rootView.findViewById(R.id.buttonId3);
                TextView numFour = (TextView) rootView.findViewById(R.id.buttonId4);
                TextView numFive = (TextView) rootView.findViewById(R.id.buttonId5);
                TextView numSix = (TextView) rootView.findViewById(R.id.buttonId6);
                TextView numSeven = (TextView) rootView.findViewById(R.id.buttonId7);
                TextView numEight = (TextView) rootView.findViewById(R.id.buttonId8);
                TextView numNine = (TextView) rootView.findViewById(R.id.buttonId9);
                TextView numZero = (TextView) rootView.findViewById(R.id.buttonId0);
                TextView letA = (TextView) rootView.findViewById(R.id.buttonIdA);
                TextView letB = (TextView) rootView.findViewById(R.id.buttonIdB);
                TextView letC = (TextView) rootView.findViewById(R.id.buttonIdC);
                TextView letD = (TextView) rootView.findViewById(R.id.buttonIdD);
                TextView letE = (TextView) rootView.findViewById(R.id.buttonIdE);
                TextView letF = (TextView) rootView.findViewById(R.id.buttonIdF);
                TextView letG = (TextView) rootView.findViewById(R.id.buttonIdG);
                TextView letH = (TextView) rootView.findViewById(R.id.buttonIdH);
                TextView letI = (TextView) rootView.findViewById(R.id.buttonIdI);
                TextView letJ = (TextView) rootView.findViewById(R.id.buttonIdJ);
                TextView letK = (TextView) rootView.findViewById(R.id.buttonIdK);
                TextView letL = (TextView) rootView.findViewById(R.id.buttonIdL);
                TextView letM = (TextView) rootView.findViewById(R.id.buttonIdM);
                TextView letN = (TextView) rootView.findViewById(R.id.buttonIdN);
                TextView letO = (TextView) rootView.findViewById(R.id.buttonIdO);
                TextView letP = (TextView) rootView.findViewById(R.id.buttonIdP);
                TextView letQ = (TextView) rootView.findViewById(R.id.buttonIdQ);
                TextView letR = (TextView) rootView.findViewById(R.id.buttonIdR);
                TextView letS = (TextView) rootView.findViewById(R.id.buttonIdS);
                TextView letT = (TextView) rootView.findViewById(R.id.buttonIdT);
                TextView letU = (TextView) rootView.findViewById(R.id.buttonIdU);
                TextView letV = (TextView) rootView.findViewById(R.id.buttonIdV);
                TextView letW = (TextView) rootView.findViewById(R.id.buttonIdW);
                TextView letX = (TextView) rootView.findViewById(R.id.buttonIdX);
                TextView letY = (TextView) rootView.findViewById(R.id.buttonIdY);
                TextView letZ = (TextView) rootView.findViewById(R.id.buttonIdZ);
                ImageView backSpace = (ImageView) rootView.findViewById(R.id.buttonIdBS);
                ImageView clear = (ImageView) rootView.findViewById(R.id.buttonIdClear);
                TextView keywordText = (TextView) rootView.findViewById(R.id.keywordTextId);
                // The keyword display is styled the same way as the keys so it matches the keypad
                // theme.
                ThemeStyler.styleTextView(keywordText, getActivity());
	        	ThemeStyler.styleTextView(numZero, getActivity());
	        	ThemeStyler.styleTextView(numOne, getActivity());
	        	ThemeStyler.styleTextView(numTwo, getActivity());
	        	ThemeStyler.styleTextView(numThree, getActivity());
	        	ThemeStyler.styleTextView(numFour, getActivity());
	        	ThemeStyler.styleTextView(numFive, getActivity());
	        	ThemeStyler.styleTextView(numSix, getActivity());
	        	ThemeStyler.styleTextView(numSeven, getActivity());
	        	ThemeStyler.styleTextView(numEight, getActivity());
	        	ThemeStyler.styleTextView(numNine, getActivity());
	            // The boolean chooses the icon: true for the clear key and false for backspace.
	            ThemeStyler.setKeyIcon(clear, getActivity(), true);
	            ThemeStyler.setKeyIcon(backSpace, getActivity(), false);
	        	ThemeStyler.styleTextView(letA, getActivity());
	        	ThemeStyler.styleTextView(letB, getActivity());
	        	ThemeStyler.styleTextView(letC, getActivity());
	        	ThemeStyler.styleTextView(letD, getActivity());
	        	ThemeStyler.styleTextView(letE, getActivity());
	        	ThemeStyler.styleTextView(letF, getActivity());
	        	ThemeStyler.styleTextView(letG, getActivity());
	        	ThemeStyler.styleTextView(letH, getActivity());
	        	ThemeStyler.styleTextView(letI, getActivity());
	        	ThemeStyler.styleTextView(letJ, getActivity());
	        	ThemeStyler.styleTextView(letK, getActivity());
	        	ThemeStyler.styleTextView(letL, getActivity());
	        	ThemeStyler.styleTextView(letM, getActivity());
	        	ThemeStyler.styleTextView(letN, getActivity());
	        	ThemeStyler.styleTextView(letO, getActivity());
	        	ThemeStyler.styleTextView(letP, getActivity());
	        	ThemeStyler.styleTextView(letQ, getActivity());
	        	ThemeStyler.styleTextView(letR, getActivity());
	        	ThemeStyler.styleTextView(letS, getActivity());
	        	ThemeStyler.styleTextView(letT, getActivity());
	        	ThemeStyler.styleTextView(letU, getActivity());
	        	ThemeStyler.styleTextView(letV, getActivity());
	        	ThemeStyler.styleTextView(letW, getActivity());
	        	ThemeStyler.styleTextView(letX, getActivity());
	        	ThemeStyler.styleTextView(letY, getActivity());
	        	ThemeStyler.styleTextView(letZ, getActivity());
            } catch (Exception ex){
    		        ex.getMessage();
    	    }
        }
    }

    /**
     * Styles the keys first, then looks up the same ids again and attaches listeners. A missing
     * view makes its setOnClickListener throw; the exception is caught and logged, and every key
     * after it in this sequence is left unwired.
     */
    private void setupKeyboard(View rootView){
        try {
            styleButtons(rootView);
            final TextView numOne = (TextView) rootView.findViewById(R.id.buttonId1);
            final TextView numTwo = (TextView) rootView.findViewById(R.id.buttonId2);
            final TextView numThree = (TextView) rootView.findViewById(R.id.buttonId3);
            final TextView numFour = (TextView) rootView.findViewById(R.id.buttonId4);
            final TextView numFive = (TextView) rootView.findViewById(R.id.buttonId5);
            final TextView numSix = (TextView) rootView.findViewById(R.id.buttonId6);
            final TextView numSeven = (TextView) rootView.findViewById(R.id.buttonId7);
            final TextView numEight = (TextView) rootView.findViewById(R.id.buttonId8);
            final TextView numNine = (TextView) rootView.findViewById(R.id.buttonId9);
            final TextView numZero = (TextView) rootView.findViewById(R.id.buttonId0);
            final TextView letA = (TextView) rootView.findViewById(R.id.buttonIdA);
            final TextView letB = (TextView) rootView.findViewById(R.id.buttonIdB);
            final TextView letC = (TextView) rootView.findViewById(R.id.buttonIdC);
            final TextView letD = (TextView) rootView.findViewById(R.id.buttonIdD);
            final TextView letE = (TextView) rootView.findViewById(R.id.buttonIdE);
            final TextView letF = (TextView) rootView.findViewById(R.id.buttonIdF);
            final TextView letG = (TextView) rootView.findViewById(R.id.buttonIdG);
            final TextView letH = (TextView) rootView.findViewById(R.id.buttonIdH);
            final TextView letI = (TextView) rootView.findViewById(R.id.buttonIdI);
            final TextView letJ = (TextView) rootView.findViewById(R.id.buttonIdJ);
            final TextView letK = (TextView) rootView.findViewById(R.id.buttonIdK);
            final TextView letL = (TextView) rootView.findViewById(R.id.buttonIdL);
            final TextView letM = (TextView) rootView.findViewById(R.id.buttonIdM);
            final TextView letN = (TextView) rootView.findViewById(R.id.buttonIdN);
            final TextView letO = (TextView) rootView.findViewById(R.id.buttonIdO);
            final TextView letP = (TextView) rootView.findViewById(R.id.buttonIdP);
            final TextView letQ = (TextView) rootView.findViewById(R.id.buttonIdQ);
            final TextView letR = (TextView) rootView.findViewById(R.id.buttonIdR);
            final TextView letS = (TextView) rootView.findViewById(R.id.buttonIdS);
            final TextView letT = (TextView) rootView.findViewById(R.id.buttonIdT);
            final TextView letU = (TextView) rootView.findViewById(R.id.buttonIdU);
            final TextView letV = (TextView) rootView.findViewById(R.id.buttonIdV);
            final TextView letW = (TextView) rootView.findViewById(R.id.buttonIdW);
            final TextView letX = (TextView) rootView.findViewById(R.id.buttonIdX);
            final TextView letY = (TextView) rootView.findViewById(R.id.buttonIdY);
            final TextView letZ = (TextView) rootView.findViewById(R.id.buttonIdZ);
            final ImageView backSpace = (ImageView) rootView.findViewById(R.id.buttonIdBS);
            final ImageView clear = (ImageView) rootView.findViewById(R.id.buttonIdClear);
            // Clear empties the keyword and lifts every latch through resetSearch(false).
            clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetSearch(false);
                }
            });

            // On an empty keyword nothing happens. Otherwise the last character is removed and
            // resetSearch(true) keeps the shortened keyword while lifting all latches, because a
            // shorter query can match again. Example: "xq" finds no contacts and latches them;
            // backspace leaves "x", the contacts latch is cleared and contacts are searched again.
            backSpace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(keyword.length() >= 1) {
                        keyword.deleteCharAt(keyword.length() - 1);
                        resetSearch(true);
                    }
                }
            });

            // A long press behaves like clear; returning true consumes the event so the
            // short-click handler does not also delete a character.
            backSpace.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    resetSearch(false);
                    return true;
                }
            });
            // Each digit key appends its digit and refreshes with isTyping true, so any source
            // that returns nothing may be latched.
            numOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    keyword.append("1");
                    refreshSearch(true);
                }
            });

            numTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    keyword.append("2");
                    refreshSearch(true);
                }
            });

            numThree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    keyword.append("3");
                    refreshSearch(true);
                }
            });
            numFour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    keyword.append("4");
                    refreshSearch(true);
                }
            });
            numFive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    keyword.append("5");
                    refreshSearch(true);
                }
            });
            numSix.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    keyword.append("6");
                    refreshSearch(true);
                }
            });
            numSeven.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    keyword.append("7");
                    refreshSearch(true);
                }
            });
            numEight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    keyword.append("8");
                    refreshSearch(true);
                }
            });
            numNine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    keyword.append("9");
                    refreshSearch(true);
                }
            });
            numZero.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    keyword.append("0");
                    refreshSearch(true);
                }
            });
            // Letters are appended in lowercase; the case handling of the matching itself is left
            // to the managers and the database.
            letA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    keyword.append("a");
                    refreshSearch(true);
                }
            });
            letB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    keyword.append("b");
                    refreshSearch(true);
                }
            });
            letC.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    keyword.append("c");
                    refreshSearch(true);
                }
            });
            letD.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    keyword.append("d");
                    refreshSearch(true);
                }
            });
            letE.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    keyword.append("e");
                    refreshSearch(true);
                }
            });
            letF.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    keyword.append("f");
                    refreshSearch(true);
                }
            });
            letG.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    keyword.append("g");
                    refreshSearch(true);
                }
            });
            letH.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    keyword.append("h");
                    refreshSearch(true);
                }
            });
            letI.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    keyword.append("i");
                    refreshSearch(true);
                }
            });
            letJ.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    keyword.append("j");
                    refreshSearch(true);
                }
            });
            letK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    keyword.append("k");
                    refreshSearch(true);
                }
            });
            letL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    keyword.append("l");
                    refreshSearch(true);
                }
            });
            letM.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    keyword.append("m");
                    refreshSearch(true);
                }
            });
            letN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    keyword.append("n");
                    refreshSearch(true);
                }
            });
            letO.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    keyword.append("o");
                    refreshSearch(true);
                }
            });
            letP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    keyword.append("p");
                    refreshSearch(true);
                }
            });
            letQ.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    keyword.append("q");
                    refreshSearch(true);
                }
            });
            letR.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    keyword.append("r");
                    refreshSearch(true);
                }
            });
            letS.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    keyword.append("s");
                    refreshSearch(true);
                }
            });
            letT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    keyword.append("t");
                    refreshSearch(true);
                }
            });
            letU.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    keyword.append("u");
                    refreshSearch(true);
                }
            });
            letV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    keyword.append("v");
                    refreshSearch(true);
                }
            });
            letW.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    keyword.append("w");
                    refreshSearch(true);
                }
            });
            letX.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    keyword.append("x");
                    refreshSearch(true);
                }
            });
            letY.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    keyword.append("y");
                    refreshSearch(true);
                }
            });
            letZ.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    keyword.append("z");
                    refreshSearch(true);
                }
            });
        } catch (Exception ex){
	       Utils.logException(ex, true);
        }
    }

    /**
     * Lifts the latch on all five sources and searches again. With isTyping false it also empties
     * the keyword first; with true it keeps the current keyword, as backspace needs.
     */
    private void resetSearch(boolean isTyping){
        try {
            if(!isTyping) {
                clearKeyword();
            }
            searchState.setContactsStopped(false);
            searchState.setAppsStopped(false);
            searchState.setMusicStopped(false);
            searchState.setVideosStopped(false);
            searchState.setImagesStopped(false);
           // Passing true is harmless after a clear: with an empty keyword each source's length
           // check fails, so no latch can be set by this refresh.
           refreshSearch(true);
        } catch (Exception ex){
            Utils.logException(ex, true);
        }
    }

    /**
     * setLength(0) empties the existing builder instead of replacing it, so code holding this
     * public field keeps seeing the live buffer.
     */
    private void clearKeyword() {
        keyword.setLength(0);
    }

    /**
     * Shows the keyword, then runs the contacts, apps, music, videos and images searches in that
     * order, all synchronously on the main thread, and finally rebuilds the adapter once from the
     * updated searchState.
     */
    private void refreshSearch(boolean isTyping){
        // The keyword view is found through the activity's view tree rather than through the
        // fragment's root view.
        final TextView text = (TextView) getActivity().findViewById(R.id.keywordTextId);
        text.setText(keyword.toString());
        searchContacts(isTyping);
        searchApps(isTyping);
        searchMusic(isTyping);
        searchVideos(isTyping);
        searchImages(isTyping);
        updateAdapter();
    }

    /**
     * Fills searchState contacts with names that start with the keyword. It only runs when the
     * source-1 setting is on, contacts permission is granted and the contacts latch is clear.
     * If any gate fails, the previous contact list is left as it was.
     */
    private void searchContacts(boolean isTyping) {
        if(getActivity() != null) {
            AppSettings preferences = new AppSettings(getActivity());
            boolean hasSearch = preferences.hasSearchContent(1);
            if (hasSearch) {
                PermissionHelper permissionHelper = new PermissionHelper(getActivity());
                boolean hasPermission = permissionHelper.checkContactsPermission();
                if (hasPermission) {
                    boolean contactsStopped = searchState.isContactsStopped();
                    if (!contactsStopped) {
                        ContactManager contactManager = new ContactManager(getActivity());
                        // The whole contact list is replaced on each run, so the results always
                        // reflect the current keyword, including an empty one.
                        searchState.setContacts(contactManager.searchContactsByPrefix(keyword.toString()));
                        // Contacts latch only once the keyword has at least two characters.
                        // Example: "z" with no match does not latch, so "za" is still searched;
                        // "zq" with no match latches, and "zqa" then skips the search and keeps
                        // the empty list.
                        boolean checkKeywordSize = !Utils.isBlank(keyword.toString()) && keyword.length() >= 2;
                        if (checkKeywordSize && isTyping && searchState.getContacts().size() == 0) {
                            searchState.setContactsStopped(true);
                        }
                    }
                }
            }
        }
    }

    private void searchMusic(boolean isTyping) {
        if(getActivity() != null) {
            AppSettings preferences = new AppSettings(getActivity());
            boolean hasSearch = preferences.hasSearchContent(3);
            if (hasSearch) {
                PermissionHelper permissionHelper = new PermissionHelper(getActivity());
                boolean hasPermission = permissionHelper.checkReadStoragePermission();
                if (hasPermission) {
                    // Fills searchState music with audio whose name contains the keyword. It is
                    // gated by the source-3 setting, the read-storage permission and the music
                    // latch.
                    boolean musicStopped = searchState.isMusicStopped();
                    if (!musicStopped) {
                        MediaManager mediaManager = new MediaManager(getActivity());
                        searchState.setMusic(mediaManager.searchAudioContaining(keyword.toString()));
                        // Media sources latch only from three characters on. Example: "ab" with no
                        // audio match is not latched; "abc" with no match latches music until
                        // resetSearch.
                        boolean checkKeywordSize = !Utils.isBlank(keyword.toString()) && keyword.length() >= 3;
                        if (checkKeywordSize && isTyping && searchState.getMusic().size() == 0) {
                            searchState.setMusicStopped(true);
                        }
                    }
                }
            }
        }
    }

    private void searchVideos(boolean isTyping) {
        if(getActivity() != null) {
            AppSettings preferences = new AppSettings(getActivity());
            boolean hasSearch = preferences.hasSearchContent(5);
            if (hasSearch) {
                PermissionHelper permissionHelper = new PermissionHelper(getActivity());
                boolean hasPermission = permissionHelper.checkReadStoragePermission();
                if (hasPermission) {
                    // Same pattern as searchMusic: video matches go into videos, gated by the
                    // source-5 setting, the read-storage permission and the videos latch.
                    boolean videosStopped = searchState.isVideosStopped();
                    if (!videosStopped) {
                        MediaManager mediaManager = new MediaManager(getActivity());
                        // The video list is replaced on each run that passes the gates.
                        searchState.setVideos(mediaManager.searchVideoContaining(keyword.toString()));
                        // Same three-character threshold as music, so videos latch only when a
                        // query of length three or more finds nothing.
                        boolean checkKeywordSize = !Utils.isBlank(keyword.toString()) && keyword.length() >= 3;
                        if (checkKeywordSize && isTyping && searchState.getVideos().size() == 0) {
                            searchState.setVideosStopped(true);
                        }
                    }
                }
            }
        }
    }

    private void searchImages(boolean isTyping) {
        if(getActivity() != null) {
            AppSettings preferences = new AppSettings(getActivity());
            boolean hasSearch = preferences.hasSearchContent(4);
            if (hasSearch) {
                PermissionHelper permissionHelper = new PermissionHelper(getActivity());
                boolean hasPermission = permissionHelper.checkReadStoragePermission();
                if (hasPermission) {
                    // Same pattern as searchMusic: image matches go into images, gated by the
                    // source-4 setting, the read-storage permission and the images latch.
                    boolean imagesStopped = searchState.isImagesStopped();
                    if (!imagesStopped) {
                        MediaManager mediaManager = new MediaManager(getActivity());
                        // The image list is replaced on each run that passes the gates.
                        searchState.setImages(mediaManager.searchImagesContaining(keyword.toString()));
                        // Same three-character threshold as music and videos.
                        boolean checkKeywordSize = !Utils.isBlank(keyword.toString()) && keyword.length() >= 3;
                        if (checkKeywordSize && isTyping && searchState.getImages().size() == 0) {
                            searchState.setImagesStopped(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills searchState apps by matching the keyword against the database, gated by the source-2
     * setting and the apps latch. Unlike the other sources, it checks no permission.
     */
    private void searchApps(boolean isTyping){
        if(getActivity() != null) {
            AppSettings preferences = new AppSettings(getActivity());
            boolean hasSearch = preferences.hasSearchContent(2);
            if (hasSearch) {
                try {
                    // The latch check sits inside the try, so the fallback in the catch below runs
                    // only when the lookup or the code around it throws, not when the source is
                    // latched.
                    boolean appsStopped = searchState.isAppsStopped();
                    if (!appsStopped) {
                        // Uses searchByPrefix on the shared database field, unlike the keyword
                        // search used for the history preload in SearchTask.
                        List<AppEntry> apps = database.searchByPrefix(keyword.toString());
                        searchState.setApps(apps);
                        // Apps latch on any non-blank keyword, even one character long. Example:
                        // typing "q" with no app starting that way latches apps at once, so "qa"
                        // is not searched until a reset.
                        boolean checkKeywordSize = !Utils.isBlank(keyword.toString()) && keyword.length() > 0;
                        if (checkKeywordSize && isTyping && searchState.getApps().size() == 0) {
                            searchState.setAppsStopped(true);
                        }
                    }
                } catch(Exception ex){
                    try {
                        // Logging sits in try and the fallback in finally, so the fallback still
                        // runs if logging itself throws.
                        Utils.logException(ex, false);
                    } finally {
                        // database lookup failed: filter the grouped app list instead
                        AppLauncher appLauncher = new AppLauncher(getActivity());
                        // Groups every app by letter and filters the groups with the keyword; this
                        // fallback neither checks nor sets the apps latch.
                        AppGroups appGroups = appLauncher.groupAppsByLetter();
                        List<AppEntry> apps = appLauncher.filterAppGroups(keyword.toString(), appGroups);
                        searchState.setApps(apps);
                    }
                }
            }
        }
    }

    /**
     * Builds a new adapter over the same searchState object on each call, so the row always shows
     * every source's current list. A failure, such as recyclerView not being set yet, is logged
     * and the previous adapter stays.
     */
    private void updateAdapter() {
        try {
            SearchResultsAdapter adapter = new SearchResultsAdapter(getActivity(), searchState);
            // Tells RecyclerView that changes in adapter content do not change its own size, so
            // item updates do not trigger a new layout of the RecyclerView itself.
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
        } catch (Exception ex){
        	Utils.logException(ex, true);
        }
    }

}
