package dbg;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.TextView;
import com.IxsaNia.AppTest;
import com.IxsaNia.UI.activity.MainActivity;
import com.IxsaNia.UI.ulti.AppPreferents;
import com.ObvaTro.I3DOnlineMusicPlayer.R;
import devicehost.Host;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
public class DbgTest extends AppTest {
  static void dump(View v, String ind){ if(!v.getGlobalVisibleRect(new android.graphics.Rect())) return; if (v instanceof TextView && ((TextView)v).getText().length()>0) System.out.println(ind+((TextView)v).getText()); if(v instanceof ViewGroup) for(int i=0;i<((ViewGroup)v).getChildCount();i++) dump(((ViewGroup)v).getChildAt(i), ind); }
  @Test public void t(){ AppPreferents.getInstance(RuntimeEnvironment.getApplication()).setStartUpMode(2); MainActivity a=start(); Host.settle(2000);
    ViewPager p=(ViewPager)a.findViewById(R.id.viewpager);
    for(int i=0;i<6;i++){ p.setCurrentItem(i); Host.settle(1500); System.out.println("=== tab "+i); dump(a.getWindow().getDecorView(),"  "); }
  }
}
