package com.zenbevio.exit;

/**
 * Terminates the process when run.
 */
final class DClosure implements Runnable {
  @Override
  public void run() {
    // Exit status zero reports normal termination; no code after this runs.
    System.exit(0);
  }
}
