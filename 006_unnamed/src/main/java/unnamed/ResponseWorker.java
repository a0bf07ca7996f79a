/*
 * Runs a background thread that takes raw response bytes, each paired with its RouteString, passed
 * in from other threads through enqueue. Pairs move from a pending list, guarded by its own
 * monitor, into a ready list that the worker drains, always route first and bytes second.
 * TypeCodes tests on the route's encoded string decide the handling: the bytes are cached, decoded
 * as a MapData header or a route id, or parsed (after gunzip when they start with the gzip magic).
 * A parsed result has its shapes triangulated and scaled before it goes to the NavController.
 * notifyWorkers wakes the thread through a static lock.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Vector;

public final class ResponseWorker implements Runnable {
   private static boolean running = true;
   private CircularList pending;
   private CircularList ready;
   /**
    * Read by parseResponse and by collectShapes for mode-1 routes.
    */
   public MapData config;
   private NavController listener;
   private DataStore store;
   /**
    * Static, so notifyWorkers and the worker's wait meet on the same monitor across instances.
    */
   private static Object lock = new Object();

   public ResponseWorker(NavController listener, DataStore store) {
      this.listener = listener;
      this.store = store;
      this.pending = new CircularList();
      this.ready = new CircularList();
      Thread t = new Thread(this);
      // 5 is Thread.NORM_PRIORITY.
      t.setPriority(5);
      t.start();
   }

   /**
    * Notifies only when something is queued; any exception is swallowed.
    */
   public final void notifyWorkers() {
      try {
         if (this.pending.size > 0 || this.ready.size > 0) {
            synchronized(lock) {
               lock.notifyAll();
            }
         }
      } catch (Exception e) {
      }

   }

   /**
    * Both items are appended under one lock, so transferPending never sees a route without its
    * bytes.
    */
   public final void enqueue(RouteString route, byte[] data) {
      synchronized(this.pending) {
         this.pending.addLast(route);
         this.pending.addLast(data);
      }
   }

   /**
    * Moves whole pairs only; a single leftover item stays pending. The unsynchronized size check
    * is just a quick exit.
    */
   private void transferPending() {
      if (this.pending.size > 0) {
         synchronized(this.pending) {
            while(this.pending.size > 1) {
               this.ready.addLast((RouteString)this.pending.removeFirst());
               this.ready.addLast((byte[])this.pending.removeFirst());
            }
         }

      }
   }

   /**
    * Drains ready after each transfer, clears any leftover, and repeats while a full pair is
    * pending, then waits on lock. Any exception clears both lists and asks the listener to request
    * everything again.
    */
   public final void run() {
      while(running) {
         try {
            do {
               this.transferPending();

               while(this.ready.size > 1) {
                  this.processNext();
                  Thread.yield();
               }

               this.ready.clear();
            } while(this.pending.size > 1);

            synchronized(lock) {
               try {
                  // Waits only when no full pair is pending; notifyWorkers ends the wait.
                  if (this.pending.size <= 1) {
                     lock.wait();
                  }
               } catch (Exception e) {
               }
            }
         } catch (Exception e) {
            this.ready.clear();
            this.pending.clear();
            this.listener.requestAll();
         }
      }

   }

   /**
    * Takes one pair and tests the encoded string in a fixed order: type one is cached raw.
    * Eligible types two and three load a MapData header; other eligible types yield a route id.
    * Anything else is handled only when the listener reports the route ready and it is type zero.
    */
   private void processNext() {
      String str = null;
      byte[] data = null;
      ParseResult result = null;
      RouteString route = (RouteString)this.ready.removeFirst();
      data = (byte[])this.ready.removeFirst();
      str = route.getEncodedString();
      if (TypeCodes.isTypeOne(str)) {
         this.listener.cacheBytes(str, data);
      } else if (TypeCodes.isTypeEligible(str)) {
         if (TypeCodes.isTypeTwo(str) || TypeCodes.isTypeThree(str)) {
            MapData header = new MapData();
            BitBuffer bits = new BitBuffer(data);
            if (header.load(bits, null)) {
               this.listener.requestWithKey(header, str);
            }

            return;
         }

         BitBuffer bits = new BitBuffer(data);
         // The first byte is skipped before the 32-bit route id.
         bits.readByte();
         long routeId = bits.readUnsignedInt();
         this.listener.setRouteId(routeId, str);
      } else {
         if (!this.listener.isRouteReady(route)) {
            return;
         }

         if (TypeCodes.isTypeZero(str)) {
            try {
               result = this.parseResponse(data, route);
            } catch (Exception e) {
               result = null;
            }

            if (result != null) {
               // Mode 1 collects, triangulates and transforms the shapes before the result is
               // enqueued. Other modes compare the checksum with the stored value: a mismatch
               // against a non-zero stored value retries instead, while zero skips the check.
               if (route.mode == 1) {
                  Vector shapes = result.collectShapes(this.config);
                  result.finish();
                  buildShapes(shapes);
                  applyTransform(shapes, result);
               } else {
                  long checksumKey = this.listener.getRouteLong(route.routeId, result.getKey());
                  if (result.checksum != checksumKey && checksumKey != 0L) {
                     String routeValue = this.listener.getRouteValue(route.routeId, route.type);
                     RetryTask retryTask = new RetryTask(this.listener);
                     retryTask.retry(routeValue, str, result.route);
                     return;
                  }
               }

               this.listener.enqueueRequest(result);
            } else {
               // On a parse failure the route is retried and a second RetryTask is started.
               RetryTask retryTask = new RetryTask(this.listener);
               retryTask.retry(route);
               RetryTask retry = new RetryTask(this.listener);
               retry.start();
            }

         }
      }
   }

   /**
    * The first two bytes are read big-endian, so data needs at least two bytes. A decompression
    * error or a false parse yields null.
    */
   private ParseResult parseResponse(byte[] data, RouteString route) {
      ParseResult result;
      (result = new ParseResult()).route = route;
      // gzip magic number 0x1f8b
      if ((data[0] << 8 & 0xff00 | data[1] & 255) == 0x1f8b) {
         try {
            data = gunzip(data);
         } catch (IOException e) {
            return null;
         }
      }

      return !result.parse(new BitBuffer(data), this.config)?null:result;
   }

   /**
    * Reads one byte per call and doubles the buffer once it is within one byte of full, so 1024
    * becomes 2048 after 1023 bytes. The output is then copied to its exact length.
    */
   private static byte[] gunzip(byte[] bytes) throws IOException {
      ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
      InflaterStream stream = new InflaterStream(bais);
      byte[] result = new byte[1024];
      int offset = 0;

      int b;
      while((b = stream.read(result, offset, 1)) != -1) {
         offset += b;
         if (offset + 1 >= result.length) {
            byte[] nResult = new byte[result.length << 1];
            System.arraycopy(result, 0, nResult, 0, result.length);
            result = nResult;
         }
      }

      byte[] nResult = new byte[offset];
      System.arraycopy(result, 0, nResult, 0, offset);
      result = nResult;
      return nResult;
   }

   /**
    * Shapes of type -2 with at least three coordinate pairs get a triangulation in owner, or null
    * if triangulating throws.
    */
   private static void buildShapes(Vector shapes) {
      for(int i = 0; i < shapes.size(); ++i) {
         Shape s;
         if ((s = (Shape)shapes.elementAt(i)).type == -2 && s.childIndexes.length >= 6) {
            int[] indices = s.childIndexes;
            int count = indices.length;
            // drop the closing point when it repeats the first one
            if (indices[0] == indices[count - 2] && indices[1] == indices[count - 1]) {
               count -= 2;
            }

            Triangulator poly = new Triangulator(indices, 0, count);

            try {
               poly.triangulate();
            } catch (Exception e) {
               poly = null;
            }

            s.owner = poly;
         }
      }

   }

   /**
    * Scales and offsets the bounds and coordinates of every shape except type -3. Each product is
    * cut to int and then added to a long offset, and the sum is clamped into int range so the cast
    * cannot wrap. An offset of 2147483000 plus 1000 becomes 2147483646.
    */
   private static void applyTransform(Vector shapes, ParseResult result) {
      float scale = result.scale;
      long[] offsets = result.offsets;
      for(int index = 0; index < shapes.size(); ++index) {
         Shape shape;
         if ((shape = (Shape)shapes.elementAt(index)).type != -3) {
            long minX = (int)(shape.minX * scale) + offsets[0];
            long maxX = (int)(shape.maxX * scale) + offsets[0];
            long minY = (int)(shape.minY * scale) + offsets[1];
            long maxY = (int)(shape.maxY * scale) + offsets[1];
            if (minX < -2147483648L) {
               minX = -2147483647L;
            }

            if (minY < -2147483648L) {
               minY = -2147483647L;
            }

            if (maxX > 2147483647L) {
               maxX = 2147483646L;
            }

            if (maxY > 2147483647L) {
               maxY = 2147483646L;
            }

            // Arguments go max before min, in the order setBounds takes them.
            shape.setBounds((int)maxX, (int)minX, (int)maxY, (int)minY);
            int[] indices = shape.childIndexes;

            for(int j = 0; j < indices.length; j += 2) {
               long x = (int)(indices[j] * scale) + offsets[0];
               long y = (int)(indices[j + 1] * scale) + offsets[1];
               if (x < -2147483648L) {
                  x = -2147483647L;
               }

               if (y < -2147483648L) {
                  y = -2147483647L;
               }

               if (x > 2147483647L) {
                  x = 2147483646L;
               }

               if (y > 2147483647L) {
                  y = 2147483646L;
               }

               indices[j] = (int)x;
               indices[j + 1] = (int)y;
            }

            shapes.setElementAt(shape, index);
         }
      }

   }
}
