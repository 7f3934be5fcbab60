package fr.lorvivik.homemotion.fragment;

public abstract class FragmentAlarmRefresh extends AbstractFragmentAlarm {

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {

        // The call runs on a new thread, which is started before super.onStart() and is not joined.
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                app.camera.protocol.SdkLifecycle.init();
            }
        });
        thread.start();

        super.onStart();
    }

}
