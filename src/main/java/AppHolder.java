/*
 * Entry point. The first startApp stores this instance in the static midlet, runs AppConfig and
 * shows a new DoudizhuCanvas; later calls change nothing. pauseApp calls hideNotify only for the
 * E680, E2 and V8 models.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/* 【Java代码】
   *【名    称】: 游戏入口类
*/
public class AppHolder extends MIDlet{
	private DoudizhuCanvas canvas;
	public static AppHolder midlet;
	public AppHolder(){
		super();
	}
	protected void destroyApp(boolean arg0) {
		
	}
	protected void pauseApp() {
		if(canvas != null){
			if(AppConfig.model.equals("E680") || AppConfig.model.equals("E2") || AppConfig.model.equals("V8")){
				canvas.hideNotify();
			}
		}
	}
	protected void startApp() {
		if(midlet==null){
			midlet = this;
			new AppConfig(midlet, "001");
			canvas = new DoudizhuCanvas();
			Display.getDisplay(midlet).setCurrent(canvas);
		}
	}

}
