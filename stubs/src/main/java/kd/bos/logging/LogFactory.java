// Stand-in for the host platform: loggers that write to standard error.
package kd.bos.logging;

public class LogFactory {
    public static Log getLog(Class<?> owner) {
        return new StderrLog(owner.getSimpleName());
    }

    private static final class StderrLog implements Log {
        private final String name;

        StderrLog(String name) {
            this.name = name;
        }

        private void write(String level, String message, Object[] args, Throwable error) {
            StringBuilder text = new StringBuilder(String.valueOf(message));
            if (args != null) {
                for (Object arg : args) {
                    int at = text.indexOf("{}");
                    if (at < 0) {
                        break;
                    }
                    text.replace(at, at + 2, String.valueOf(arg));
                }
            }
            System.err.println("[" + level + "] " + name + ": " + text);
            if (error != null) {
                error.printStackTrace(System.err);
            }
        }

        public void info(String message, Object... args) {
            write("INFO", message, args, null);
        }

        public void error(String message) {
            write("ERROR", message, null, null);
        }

        public void error(Throwable error) {
            write("ERROR", String.valueOf(error), null, error);
        }

        public void error(String message, Throwable error) {
            write("ERROR", message, null, error);
        }

        public void error(String message, Object... args) {
            Throwable error = args != null && args.length > 0 && args[args.length - 1] instanceof Throwable
                    ? (Throwable) args[args.length - 1] : null;
            write("ERROR", message, args, error);
        }
    }
}
