#!/usr/bin/env python3
"""Stand-in for the AOR AR3000A receiver, a device: a small simulator on a pseudo-terminal.

Usage: python3 stubs/ar3000a_sim.py LINK_PATH

It makes a pseudo-terminal, links LINK_PATH to it and answers each command ended by a carriage
return, every reply ending in '>' and going out in one write:
  a frequency in MHz (e.g. "100.0000")  tunes the receiver
  Y                                     one character, '@' + strength (0 to 15), then the prompt
  R / T                                 attenuator on / off
  anything else (mode letters, blank)   acknowledged
The strength comes from the tuned frequency (a few fixed carriers) and drops while the
attenuator is on. Each command is printed on standard output as it arrives.
"""
import os
import pty
import sys
import tty

CARRIERS = [(100.0, 15.0), (145.5, 12.0), (433.92, 10.0), (900.0, 8.0)]  # MHz, peak strength
WIDTH = 0.5  # MHz over which a carrier falls off to nothing
ATTENUATION = 4


def strength(freq, attenuator):
    level = 1.0  # noise floor
    for carrier, peak in CARRIERS:
        level = max(level, peak * (1.0 - abs(freq - carrier) / WIDTH))
    level = int(round(level)) - (ATTENUATION if attenuator else 0)
    return min(15, max(0, level))


def main():
    link = sys.argv[1]
    master, slave = pty.openpty()
    tty.setraw(slave)  # no echo, no line editing: bytes pass as they are
    if os.path.lexists(link):
        os.remove(link)
    os.symlink(os.ttyname(slave), link)
    print("AR3000A simulator on", link, flush=True)
    freq, attenuator, pending = 0.0, False, b""
    while True:
        pending += os.read(master, 1024)
        while b"\r" in pending:
            command, pending = pending.split(b"\r", 1)
            command = command.decode("ascii", "replace").strip()
            print("command:", command, flush=True)
            reply = ""
            try:
                freq = float(command)
            except ValueError:
                if command == "Y":
                    reply = chr(0x40 + strength(freq, attenuator))
                elif command == "R":
                    attenuator = True
                elif command == "T":
                    attenuator = False
            os.write(master, (reply + "\r\n>").encode("ascii"))


if __name__ == "__main__":
    main()
