/*
 * Passes a drawer section's number, title and base URL to the fragment and reports the section to
 * the host activity. A factory calls putFragmentArguments to fill the argument bundle. onAttach
 * then casts the host context to FragmentInDrawerListener and passes it the section number and
 * title. onCreate copies the base URL into baseUrl for subclasses, and onDetach drops the listener
 * reference.
 */
package fr.lorvivik.homemotion.fragment;

import android.content.Context;
import android.os.Bundle;

/**
 * Fragment du menu, qui signale sa section et son titre à l'activité hôte
 */
public abstract class FragmentInDrawer extends AbstractFragmentAlarm {

    /**
     * Stays null when the fragment has no argument bundle; otherwise it holds whatever "base_url"
     * held, which may also be null.
     */
    protected String baseUrl;
    private FragmentInDrawer.FragmentInDrawerListener listener;

    protected static void putFragmentArguments(Bundle args, int sectionNumber, String title, String baseUrl) {
        args.putInt("section_number", sectionNumber);
        args.putString("arg_title", title);
        args.putString("base_url", baseUrl);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A context that does not implement the interface fails this cast, and the failure is
            // rethrown as IllegalStateException.
            this.listener = (FragmentInDrawer.FragmentInDrawerListener) context;
        } catch (Exception e) {
            throw new IllegalStateException("The activity must implement the FragmentInDrawerListener interface");
        }
        // Expects getArguments() to hold the keys written by putFragmentArguments; a null bundle throws here.
        Bundle args = this.getArguments();
        this.listener.onSectionSelected(args.getInt("section_number"), args.getString("arg_title"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        if (this.getArguments() != null) {
            this.baseUrl = this.getArguments().getString("base_url");
        }
        this.setHasOptionsMenu(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to an activity it has left.
        this.listener = null;
    }

    public interface FragmentInDrawerListener {
        void onSectionSelected(int sectionNumber, String title);
    }
}
