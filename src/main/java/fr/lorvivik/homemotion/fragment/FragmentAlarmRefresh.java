package fr.lorvivik.homemotion.fragment;

public abstract class FragmentAlarmRefresh extends AbstractFragmentAlarm {

    @Override
    public void U0() {
        super.U0();
    }

    @Override
    public void a1() {

        // The call runs on a new thread, which is started before super.a1() and is not joined.
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                c.b.a.e.h.b();
            }
        });
        thread.start();

        super.a1();
    }

}
