package pack5.pack6.pack7;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The client's frame and loop: input and draw steps about every 20 ms, mouse and keys kept for the
 * next input step.
 */
public abstract class GameApplet extends Panel implements Runnable, KeyListener, MouseListener, MouseMotionListener {

    public Frame frame;
    public int mouseX;
    public int mouseY;
    public int mouseButtonDown;
    public int lastMouseClick;

    public GameApplet() {
        addKeyListener(this);
        addMouseListener(this);
        addMouseMotionListener(this);
        setFocusTraversalKeysEnabled(false);
    }

    public void startApplication(int width, int height, String title) {
        frame = new Frame(title);
        setPreferredSize(new Dimension(width, height));
        frame.add(this);
        frame.setResizable(false);
        frame.pack();
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });
        frame.setVisible(true);
        requestFocus();
        startThread(this);
    }

    public void startThread(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        thread.start();
    }

    public void run() {
        while (true) {
            handleInputs();
            draw();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public abstract void handleInputs();

    public abstract void draw();

    /**
     * A typed character: 8 is backspace, 9 tab and 10 enter.
     */
    public abstract void handleKeyPress(int key);

    public void keyTyped(KeyEvent e) {
        handleKeyPress(e.getKeyChar());
    }

    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
    }

    public void mousePressed(MouseEvent e) {
        mouseX = e.getX();
        mouseY = e.getY();
        mouseButtonDown = e.isMetaDown() ? 2 : 1;
        lastMouseClick = mouseButtonDown;
    }

    public void mouseReleased(MouseEvent e) {
        mouseButtonDown = 0;
    }

    public void mouseMoved(MouseEvent e) {
        mouseX = e.getX();
        mouseY = e.getY();
    }

    public void mouseDragged(MouseEvent e) {
        mouseMoved(e);
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }
}
