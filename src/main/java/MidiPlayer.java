/*
 * Wraps one MIDI resource in a media Player, which is realized, prefetched and set to loop without
 * end when constructed. Any failure there is swallowed and leaves player null, so start and stop
 * then do nothing. playing reflects only the last call.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/* 【Java代码】
* 【。。。。】: 音乐播放类
*/
public final class MidiPlayer {
	public Player player;
	public boolean playing;
	private String resourcePath;
	public MidiPlayer(String s) {
		try {
			resourcePath = s;
			InputStream is = this.getClass().getResourceAsStream(resourcePath);
			player = Manager.createPlayer(is, "audio/midi");
			player.realize();
			player.prefetch();
			player.setLoopCount(-1);
			is.close();
		} catch (Exception ex) {
		}
	}
	// 开始
	public final void start() {
		if (player == null) {
			return;
		}
		try {
			this.playing = true;
			player.start();
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	// 停止
	public final void stop() {
		if (player == null) {
			return;
		}
		try{
			this.playing = false;
			player.stop();
			// Rewinds so the next start plays from the beginning. On the N6230i and E2 models, the
			// player's resources are also freed.
			player.setMediaTime(0);
			if (player.getState()!= Player.UNREALIZED && player.getState()!= Player.CLOSED){
				if(AppConfig.model.equals("N6230i")  || AppConfig.model.equals("E2")){
					player.deallocate();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
