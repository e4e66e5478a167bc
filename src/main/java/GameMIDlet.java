/*
 * Runs the game as a MIDlet: the constructor builds the GameCanvas, makes it the current screen
 * and starts it, while exitGame stops the canvas, clears the display and ends the application
 * through destroyApp.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GameMIDlet extends MIDlet {

    private GameCanvas screen;

    // Construtor do midlet
    public GameMIDlet() {
        // Limpar memoria livre
        System.gc();
        // Criar a nova janela do jogo
        screen = new GameCanvas(this);
        // Selecionar como display principal
         Display.getDisplay(this).setCurrent(screen);

        // Iniciar a tela
        screen.start();
    }

    /**
     * Both lifecycle callbacks do nothing; the canvas is started only in the constructor.
     */
    public void pauseApp() {
    }

    public void startApp() {
    }

    // Sair do aplicativo
    public void exitGame() {
        // Parar a tela
        screen.stop();

        // Remove o display atual
        Display.getDisplay(this).setCurrent(null);

        // Finalizar o aplicativo
        destroyApp(true);
    }

    public void destroyApp(boolean unconditional) {
        // Notificar que o aplicativo será finalizado
        notifyDestroyed();
    }
}
