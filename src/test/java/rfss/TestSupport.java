/*
 * Provides the shared test support. The static initialiser points the home directory and the
 * preferences root at a fresh temporary folder. main() then starts the AR3000A simulator process
 * and one Main, which every test in the JVM shares. waitFor flushes the Swing event queue and
 * polls a condition for up to 30 seconds. The window, dialog, menu and wizard helpers build on
 * waitFor and onEventThread to drive the interface from the test thread. Private wizard fields are
 * read by reflection through field.
 */
package rfss;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import rfss.data.DataSource;
import rfss.data.SpectrumData;
import rfss.data.SpectrumDataSourceListener;
import rfss.data.config.ReceiverSettings;
import rfss.data.config.Scan;
import rfss.data.config.ScanParameters;
import rfss.gui.wizard.SpectrumScanWizard;

/**
 * What the tests share: a home and preferences folder of their own, one started program, the
 * AR3000A simulator, a file chooser whose choice the test sets, and ways to wait for and answer
 * windows.
 */
public final class TestSupport
{
    public static final File HOME;
    /**
     * Static initialisers run in textual order, so these properties are set before the port fields
     * below are read and before main() creates the program.
     */
    static
    {
        try
        {
            HOME = Files.createTempDirectory("rfss-home").toFile();
        }
        catch (IOException e)
        {
            // A checked exception cannot leave a static initialiser, so it is wrapped. TestSupport
            // then cannot be loaded at all.
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("user.home", HOME.getPath());
        // The preferences root is moved as well, so preferences the program saves stay inside the
        // temporary home.
        System.setProperty("java.util.prefs.userRoot", new File(HOME, "prefs").getPath());
    }

    /** The port paths the build registers (commapi.ports): the simulator's, and one with nothing behind it. */
    public static final String SIMULATOR_PORT = System.getProperty("commapi.ports").split(File.pathSeparator)[0];
    /**
     * commapi.ports must hold at least two paths. Otherwise loading TestSupport fails here.
     */
    public static final String NO_DEVICE_PORT = System.getProperty("commapi.ports").split(File.pathSeparator)[1];

    private static Main main;
    private static Process simulator;
    /** The lines the simulator has printed, one for each command it received. */
    public static final List<String> simulatorLines = new CopyOnWriteArrayList<String>();

    private TestSupport()
    {
    }

    /**
     * The method is synchronized so only one Main is ever created. The simulator is started first
     * so its port exists when the program starts.
     */
    public static synchronized Main main()
    {
        if (main == null)
        {
            startSimulator();
            main = new Main();
        }
        return main;
    }

    public static File dataDir()
    {
        return new File(System.getProperty("rfss.data.dir"));
    }

    public static File sampleScan() throws IOException
    {
        // Each call makes a new copy inside the temporary home, so a test can change its file
        // without affecting others.
        File file = File.createTempFile("sample-scan", ".xml", HOME);
        Files.copy(TestSupport.class.getResourceAsStream("/sample-scan.xml"), file.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return file;
    }

    /** The rows of the scan file that largeScan makes: 3 scans of 201 steps, from 100 to 102 MHz. */
    public static final int LARGE_SCANS = 3, LARGE_STEPS = 201;

    public static double largeScanStrength(int scan, int step)
    {
        // % and / have equal precedence and apply left to right, so the value is (scan × 201 +
        // step) mod 63, divided by 4, plus 0.25. For scan 1, step 0 this gives 201 mod 63 = 12,
        // then 12 / 4 + 0.25 = 3.25. Values run from 0.25 to 15.75 in steps of 0.25.
        return 0.25 + (scan * LARGE_STEPS + step) % 63 / 4.0;
    }

    public static String largeScanTime(int scan, int step)
    {
        // Scans are 60 s apart and steps 137 ms apart. Step 200 falls 27.4 s into its scan, so the
        // times keep rising across scans. The format uses the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S Z", Locale.ENGLISH)
                .format(new Date(1796119200000L + scan * 60000L + step * 137L));
    }

    /** A scan file made here: the sample scan's parameters, with the rows of largeScanStrength and largeScanTime. */
    public static File largeScan() throws IOException
    {
        StringBuilder rows = new StringBuilder();
        for (int scan = 1; scan <= LARGE_SCANS; scan++)
            for (int step = 0; step < LARGE_STEPS; step++)
                rows.append("<SpectrumData Time=\"" + largeScanTime(scan, step) + "\" ScanNumber=\"" + scan
                        + "\" Frequency=\"" + (100 + step / 100.0) + "\" SignalStrength=\""
                        + largeScanStrength(scan, step) + "\" Errors=\"S=0,C=0\" />\r\n");
        File file = sampleScan();
        // The regex is greedy and matches across lines, so it replaces everything from the first
        // SpectrumData row up to the closing tag. Because replaceAll treats the replacement as a
        // pattern, the rows must contain no $ or backslash.
        Files.write(file.toPath(), read(file).replace("NumberOfScans=\"2\"", "NumberOfScans=\"" + LARGE_SCANS + "\"")
                .replace("Value=\"1.0\"", "Value=\"0.01\"")
                .replaceAll("(?s)<SpectrumData .*(?=</SpectrumScanData>)", rows.toString()).getBytes());
        return file;
    }

    public static synchronized void startSimulator()
    {
        // A simulator that is still running is reused. Once it has exited, a new one is started.
        if (simulator != null && simulator.isAlive())
        {
            return;
        }
        try
        {
            // The old port file is deleted first, so the wait below only succeeds once the new
            // process has created it.
            new File(SIMULATOR_PORT).delete();
            simulator = new ProcessBuilder("python3", "stubs/ar3000a_sim.py", SIMULATOR_PORT)
                    .redirectErrorStream(true).start();
            final BufferedReader out = new BufferedReader(new InputStreamReader(simulator.getInputStream()));
            // The reader drains the process output, with stderr merged in, so the process does not
            // stall on a full pipe. Each line is recorded for tests to check.
            Thread reader = new Thread()
            {
                public void run()
                {
                    try
                    {
                        for (String line; (line = out.readLine()) != null;)
                        {
                            simulatorLines.add(line);
                        }
                    }
                    catch (IOException e)
                    {
                        // the simulator has gone
                    }
                }
            };
            // As a daemon thread, the reader does not keep the JVM alive after the tests end.
            reader.setDaemon(true);
            reader.start();
            waitFor("the simulator's port", () -> new File(SIMULATOR_PORT).exists());
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized void stopSimulator() throws InterruptedException
    {
        simulator.destroy();
        // This waits for the process to end, so a later startSimulator sees it as not alive and
        // starts a new one.
        simulator.waitFor();
    }

    /** The next file dialog answers "approve" with this file. */
    public static void chooseFile(final File choice)
    {
        // This replaces the static chooser that Main uses. Both open and save dialogs return
        // approve at once with the given file, without showing anything.
        Main.fileChooser = new JFileChooser()
        {
            public int showOpenDialog(Component parent)
            {
                setSelectedFile(choice);
                return APPROVE_OPTION;
            }

            public int showSaveDialog(Component parent)
            {
                return showOpenDialog(parent);
            }
        };
    }

    public static void waitFor(String what, BooleanSupplier condition)
    {
        // The deadline is 30 s from now. The condition is still checked once more before the
        // deadline ends the wait.
        long end = System.currentTimeMillis() + 30000;
        while (true)
        {
            // Flushing first lets pending Swing events run, so the condition sees the interface
            // after them.
            flushEventQueue();
            if (condition.getAsBoolean())
            {
                return;
            }
            if (System.currentTimeMillis() > end)
            {
                throw new AssertionError("timed out waiting for " + what);
            }
            try
            {
                Thread.sleep(50);
            }
            catch (InterruptedException e)
            {
                throw new AssertionError(e);
            }
        }
    }

    public static void flushEventQueue()
    {
        // An empty task is run and waited for, so every event queued before it has been handled by
        // the time this returns.
        onEventThread(() -> { });
    }

    public static void onEventThread(Runnable r)
    {
        try
        {
            // On the event thread the task runs directly, because invokeAndWait cannot be called
            // from that thread.
            if (SwingUtilities.isEventDispatchThread())
                r.run();
            else
                SwingUtilities.invokeAndWait(r);
        }
        catch (Exception e)
        {
            throw new AssertionError(e);
        }
    }

    /** Runs r on the event thread without waiting, for a call that opens a modal dialog. */
    public static void later(Runnable r)
    {
        // invokeAndWait would block until a modal dialog closed, so a call that opens one is
        // queued instead.
        SwingUtilities.invokeLater(r);
    }

    /** Waits for a showing window that passes the test. */
    private static Window window(String what, Predicate<Window> test)
    {
        // The one-element array lets the lambda store its result. Once a window has matched, it
        // stays the answer even if it stops showing later.
        Window[] found = new Window[1];
        waitFor(what, () -> {
            for (Window w : Window.getWindows())
                if (w.isShowing() && test.test(w))
                    found[0] = w;
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits for the showing dialog with this title. */
    public static Dialog dialog(String title)
    {
        // Only a dialog whose title is exactly this string matches.
        return (Dialog) window("dialog \"" + title + "\"",
                w -> w instanceof Dialog && title.equals(((Dialog) w).getTitle()));
    }

    public static <T extends Window> T showingWindow(Class<T> type)
    {
        return type.cast(window(type.getSimpleName(), type::isInstance));
    }

    public static JMenuItem menuItemOf(JFrame frame, String text)
    {
        // Only the top-level items of each menu are searched. getItem gives null for separators,
        // so those are skipped.
        for (int m = 0; m < frame.getJMenuBar().getMenuCount(); m++)
        {
            JMenu menu = frame.getJMenuBar().getMenu(m);
            for (int i = 0; i < menu.getItemCount(); i++)
            {
                if (menu.getItem(i) != null && text.equals(menu.getItem(i).getText()))
                    return menu.getItem(i);
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    /** The message of an option pane dialog, then closes it. */
    public static String messageAndClose(Dialog dialog)
    {
        JOptionPane pane = find(dialog, JOptionPane.class);
        String message = String.valueOf(pane.getMessage());
        // Setting the pane's value closes the dialog it is shown in, just as pressing OK would.
        // The wait below then confirms it has gone.
        onEventThread(() -> pane.setValue(JOptionPane.OK_OPTION));
        waitFor("dialog closed", () -> !dialog.isShowing());
        return message;
    }

    public static <T extends Component> T find(Component root, Class<T> type)
    {
        // The search is depth-first and includes the root itself. The first match in component
        // order is returned.
        if (type.isInstance(root))
            return type.cast(root);
        if (root instanceof Container)
        {
            for (Component c : ((Container) root).getComponents())
            {
                T found = find(c, type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    public static AbstractButton button(Container root, String text)
    {
        // Only exact text matches. The first button found in depth-first order wins.
        if (root instanceof AbstractButton && text.equals(((AbstractButton) root).getText()))
            return (AbstractButton) root;
        for (Component c : root.getComponents())
        {
            if (c instanceof Container)
            {
                AbstractButton found = button((Container) c, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** Sets the wizard's receiver and scan and presses its Start button on the first panel. */
    public static void startWizardScan(ReceiverSettings receiver, double startFreq, double stopFreq,
            double increment, Date startTime, double dwellPerScan)
    {
        SpectrumScanWizard wizard = main().getScanWizard();
        ScanParameters params = wizard.getScanParameters();
        params.setReceiverSettings(receiver);
        Scan scan = params.getScan();
        scan.setStartTime(startTime);
        scan.setStartFrequency(startFreq);
        scan.setStopFrequency(stopFreq);
        scan.setFrequencyIncrement(increment);
        // Every scan started this way has two sweeps and a dwell of 100 per increment. Only the
        // frequencies, start time and dwell per scan come from the caller.
        scan.setNumberOfScans(2);
        scan.setDwellPerIncrement(100);
        scan.setDwellPerScan(dwellPerScan);
        onEventThread(wizard::show);
        // The Start command is sent straight to the wizard's listener instead of clicking a
        // button, so the wizard does not have to be on any particular panel.
        onEventThread(() -> wizard.actionPerformed(new ActionEvent(wizard, 0, "Start")));
    }

    public static void press(String button)
    {
        onEventThread(() -> button(main().getScanWizard(), button).doClick());
    }

    public static int panelIndex()
    {
        // This reads the wizard's private panel index by reflection.
        return (Integer) field(main().getScanWizard(), "currentCoreIndex");
    }

    public static void setText(Object panel, String field, String text)
    {
        onEventThread(() -> ((javax.swing.JTextField) field(panel, field)).setText(text));
    }

    /** Opens New Scan and walks to the scan settings panel with the receiver of this radio button chosen. */
    public static Object toScanSettings(String receiverButton)
    {
        SpectrumScanWizard wizard = main().getScanWizard();
        onEventThread(() -> TestSupport.menuItemOf(main().getMainFrame(), "New Scan").doClick());
        press("Next >");
        onEventThread(() -> ((AbstractButton) field(field(wizard, "receiverSettingsPanel"), receiverButton)).doClick());
        press("Next >");
        // Index 2 is where the scan settings panel is expected after two Next presses.
        if (panelIndex() != 2)
            throw new AssertionError("not on the scan settings panel");
        return field(wizard, "scanSettingsPanel");
    }

    /** Records what the scanner reports, from its registration to the end of the scan. */
    public static class ScanEvents implements SpectrumDataSourceListener
    {
        public final List<String> events = new CopyOnWriteArrayList<String>();
        public final CountDownLatch finished = new CountDownLatch(1);

        public ScanEvents()
        {
            // The listener is registered in the constructor, so events before this point are not
            // recorded.
            this(main().getScanner());
        }

        public ScanEvents(DataSource source)
        {
            source.addSpectrumScanDataListener(this);
        }

        public void newSpectrumData(SpectrumData d, int percentComplete)
        {
            events.add("data " + d.getSpectrumIteration() + " " + d.getFrequency() + " " + percentComplete);
        }

        public void scanWaiting(DataSource source, long countDown)
        {
            events.add("waiting");
        }

        public void scanStarted(DataSource source)
        {
            events.add("started");
        }

        public void scanError(Exception exception)
        {
            events.add("error " + exception);
        }

        public void scanFinished(DataSource source)
        {
            // The listener removes itself when the scan finishes, so each object records exactly
            // one scan.
            source.removeSpectrumScanDataListener(this);
            finished.countDown();
        }

        public void awaitFinish() throws InterruptedException
        {
            // After 60 s the test fails, and the message lists every event recorded so far.
            if (!finished.await(60, TimeUnit.SECONDS))
                throw new AssertionError("the scan did not finish: " + events);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name)
    {
        try
        {
            // A Class passed as owner means a static field, which is read with a null instance.
            Class<?> c = owner instanceof Class ? (Class<?>) owner : owner.getClass();
            while (true)
            {
                try
                {
                    Field f = c.getDeclaredField(name);
                    f.setAccessible(true);
                    return (T) f.get(owner instanceof Class ? null : owner);
                }
                catch (NoSuchFieldException e)
                {
                    // Fields declared in superclasses are searched too. If no class in the chain
                    // declares the name, the failure is rethrown and becomes an AssertionError.
                    c = c.getSuperclass();
                    if (c == null)
                        throw e;
                }
            }
        }
        catch (ReflectiveOperationException e)
        {
            throw new AssertionError(e);
        }
    }

    public static String read(File file)
    {
        try
        {
            // The bytes are decoded with the platform's default charset.
            return new String(Files.readAllBytes(file.toPath()));
        }
        catch (IOException e)
        {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
