/*
 * Calls the owner's listener start() on its own thread, yields while owner.finished holds, then
 * sets owner.ready.
 */
package app.levels;

final class ProgressThread extends Thread
{
  final ProgressScene owner;

  ProgressThread(ProgressScene progressScene)
  {
    owner = progressScene;
  }

  @Override
  public final void run()
  {
    if (owner.listener != null) {
    	owner.listener.start();
    }
    while (owner.finished)
    {
      yield();
    }
    owner.ready = true;
  }
}
