#!/bin/sh
# PTS acquisition: writes to $2 the records of $1, one per line, decompressing $1 when it is gzipped.
# split runs it as ./parseo_pts.sh from the working directory.
gzip -dcf "$1" > "$2"
