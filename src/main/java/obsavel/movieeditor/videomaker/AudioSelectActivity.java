package obsavel.movieeditor.videomaker;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import obsavel.adapter.ViewPagerAudioAdapter;

/**
 * Music picker opened for a result by VideoMakerActivity.callMusicIntent: extra "index" 0 lists the
 * app's music folder, any other value the phone's tracks. The list adapters set the result
 * ("audiopath", "audioname") and finish this screen.
 */
public class AudioSelectActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_select);

        int index = getIntent().getIntExtra("index", 0);
        ViewPager vpAudio = (ViewPager) findViewById(R.id.vp_audio);
        vpAudio.setAdapter(new ViewPagerAudioAdapter(getSupportFragmentManager(), 1, this, index));
    }
}
