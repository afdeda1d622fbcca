/*
 * Thread factory naming each thread with the given prefix plus a serial number, logging each
 * creation when debug logging is on.
 */
package com.zentezo.framework.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 
 * 为所创建的线程指定名称的线程工厂
 * 
 * 
 */
public final class NamedThreadFactory implements ThreadFactory
{
  //线程号
  private final AtomicInteger counter = new AtomicInteger(1);
  
  //线程名前缀
  private final String namePrefix;

  /**
   * 
   * Builds with namePrefix.
   * @param namePrefix 线程池名称
   */
  public NamedThreadFactory(String namePrefix)
  {
      this.namePrefix = namePrefix;
  }

  /**
   * 
   * Returns new thread named namePrefix:serial.
   */
  @Override
  public Thread newThread(Runnable r)
  {
      // The atomic counter gives distinct serials even under concurrent calls, starting at 1:
      // prefix "pool" yields "pool:1", then "pool:2".
      int serial = counter.getAndIncrement();
      if(Logger.DEBUG)
      {
          Logger.d("MMThreadFactory", "newThread--" + namePrefix + ":" + serial);
      }
      Thread result =  new Thread(r, namePrefix + ":" + serial);

      return result;
  }
}
