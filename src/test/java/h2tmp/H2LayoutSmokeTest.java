package h2tmp;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.fragment.app.FragmentActivity;
import com.valnovia.HarmanLuxuryWifiSetup.R;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class H2LayoutSmokeTest {
    @Test
    public void inflateAll() throws Exception {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        a.setTheme(R.style.AppTheme);
        LayoutInflater inf = LayoutInflater.from(a);
        for (Field f : R.layout.class.getFields()) {
            if (f.getName().equals("activity_device_overview")) continue;
            View v = inf.inflate(f.getInt(null), new FrameLayout(a), false);
            System.out.println("OK " + f.getName() + " " + v.getClass().getSimpleName());
        }
        View s = inf.inflate(R.layout.setup_scan_layout, null);
        assertTrue(((ImageView) s.findViewById(R.id.spinner)).getBackground() instanceof AnimationDrawable);
        View p = inf.inflate(R.layout.play_view_widget_cit, null);
        assertTrue(((ImageView) p.findViewById(R.id.mute_button)).getDrawable() instanceof StateListDrawable);
        for (Field f : R.drawable.class.getFields()) a.getResources().getDrawable(f.getInt(null), a.getTheme());
        for (Field f : R.anim.class.getFields()) android.view.animation.AnimationUtils.loadAnimation(a, f.getInt(null));
        System.out.println("license: " + android.text.Html.fromHtml(a.getString(R.string.license_agreement)) + " / " + a.getString(R.string.license_agreement));
        System.out.println(a.getString(R.string.ungroup_group, "G1"));
    }
}
