/* Stand-in for the billing SDK's native library libmegjb.so, which no registry serves.
   CmgameApplication only loads it (System.loadLibrary("megjb")); nothing in it is called. */
