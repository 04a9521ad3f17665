/*
 * Builds a page listing the entries of the app's music folder by name, in sorted order.
 * onCreateView reads the folder once, sorts the names and gives them, together with this fragment,
 * to FreeAudioListAdapter. The context comes from the constructor and supplies the folder name,
 * the layout manager and the adapter's context.
 */
package obsavel.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import obsavel.adapter.FreeAudioListAdapter;
import obsavel.movieeditor.videomaker.R;

/**
 * Page of AudioSelectActivity that lists the file names in the app's music folder
 * (<external storage>/<foldername>/music/) through FreeAudioListAdapter.
 */
public class FreeMusicListFragment extends Fragment {

    /**
     * Set only by the constructor; onCreateView needs it for resources, the layout manager and the
     * adapter.
     */
    Context mContext;

    public FreeMusicListFragment(Context context) {
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music_list, container, false);

        // The folder is read afresh on each onCreateView, so files added while the view was gone
        // show once it is rebuilt.
        File musicDir = new File(Environment.getExternalStorageDirectory(),
                mContext.getResources().getString(R.string.foldername) + "/music");
        ArrayList<String> names = new ArrayList<String>();
        // list() gives null when the folder does not exist yet: the page is then empty.
        String[] files = musicDir.list();
        if (files != null) {
            // Arrays.sort uses String.compareTo, so capitals come first: "Zed.mp3" sorts before
            // "abc.mp3".
            Arrays.sort(files);
            names.addAll(Arrays.asList(files));
        }

        RecyclerView rvMusicList = (RecyclerView) view.findViewById(R.id.rv_music_list);
        rvMusicList.setLayoutManager(new LinearLayoutManager(mContext));
        rvMusicList.setAdapter(new FreeAudioListAdapter(mContext, names, this));
        return view;
    }
}
