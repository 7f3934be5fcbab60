package fr.lorvivik.homemotion.fragment;

import android.content.Context;
import android.os.Bundle;

/**
 * Fragment du menu, qui signale sa section et son titre à l'activité hôte
 */
public abstract class FragmentInDrawer extends AbstractFragmentAlarm {

    protected String baseUrl;
    private FragmentInDrawer.FragmentInDrawerListener listener;

    protected static void putFragmentArguments(Bundle args, int sectionNumber, String title, String baseUrl) {
        args.putInt("section_number", sectionNumber);
        args.putString("arg_title", title);
        args.putString("base_url", baseUrl);
    }

    @Override
    public void B0(Context context) {
        super.B0(context);
        // Any failure of the cast becomes an IllegalStateException.
        try {
            this.listener = (FragmentInDrawer.FragmentInDrawerListener) context;
        } catch (Exception e) {
            throw new IllegalStateException("The activity must implement the FragmentInDrawerListener interface");
        }
        // Expects S() to hold the keys written by putFragmentArguments; a null bundle throws here.
        Bundle args = this.S();
        this.listener.onSectionSelected(args.getInt("section_number"), args.getString("arg_title"));
    }

    @Override
    public void E0(Bundle savedInstanceState) {
        super.E0(savedInstanceState);


        if (this.S() != null) {
            this.baseUrl = this.S().getString("base_url");
        }
        this.H1(true);
    }

    @Override
    public void M0() {
        super.M0();
        // Dropped so that no reference to the detached context is kept.
        this.listener = null;
    }

    public interface FragmentInDrawerListener {
        void onSectionSelected(int sectionNumber, String title);
    }
}
