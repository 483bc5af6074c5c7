/*
 * Adapts an ordered map of menu keys to labels into list rows. The key "userdetail" becomes a
 * header row showing the signed-in user's name and email. Every other key becomes an
 * icon-and-title row, with icons and view tags set for home, settings, help, about and logout.
 */
package app.webview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.LinkedHashMap;

public final class MenuAdapter extends BaseAdapter {
    /**
     * Shared by all instances; it must be set before getView is first called.
     */
    public static LayoutInflater inflater;
    /**
     * Row count reported to the list; it must not exceed keys.length, or getView indexes past the
     * array.
     */
    public int count;
    public LinkedHashMap labels;
    public Object[] keys;

    public int getCount() {
        return this.count;
    }

    /**
     * Looks up the key at position and returns its label, or null when labels has no entry for
     * that key.
     */
    public Object getItem(int position) {
        String key = (String)this.keys[position];
        String label = (String)this.labels.get(key);
        return label;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View v, ViewGroup parent) {
        // The recycled view v is not reused; each call inflates a new row.
        View vi = null;
        if(this.keys[position] == "userdetail") {
            vi = inflater.inflate(2131558492, null);
            if (AppUtils.user != null) {
                AppCompatTextView textView = (AppCompatTextView) vi.findViewById(2131362239);
                textView.setText(AppUtils.user.fullName);
                textView = (AppCompatTextView) vi.findViewById(2131362238);
                textView.setText(AppUtils.user.email);
            }
            vi.setTag("userdetail");
        }
        else {
            vi = inflater.inflate(2131558491, null);
            AppCompatTextView title = (AppCompatTextView) vi.findViewById(2131362928);
            ImageView img = (ImageView) vi.findViewById(2131362237);
            if (this.keys[position] == "settings") {
                img.setImageResource(2131231007);
                vi.setTag("settings");
            }
            else if(this.keys[position] == "help") {
                img.setImageResource(2131230958);
                vi.setTag("help");
            }
            else if(this.keys[position] == "about") {
                img.setImageResource(2131230909);
                vi.setTag("about");
            }
            else if(this.keys[position] == "logout") {
                vi.setTag("logout");
                img.setImageResource(2131231010);
            }
            else {
                if(this.keys[position] == "home") {
                    vi.setTag("home");
                    img.setImageResource(2131230962);
                }
            }

            title.setText((String)this.labels.get(this.keys[position]));
        }

        return vi;
    }
}
