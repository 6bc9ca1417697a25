#!/usr/bin/env bash
# Stand-in for the portal's mail server, for trying the application by hand: an SMTP server on
# localhost:3025 (the port in application.properties) that accepts every message and prints it
# (sender, recipients, subject, body) instead of delivering it. The work is done by aiosmtpd's
# debugging server from Debian's python3-aiosmtpd package, installed here when missing.
set -euo pipefail
if ! /usr/bin/python3 -c 'import aiosmtpd' 2>/dev/null; then
  apt-get update
  DEBIAN_FRONTEND=noninteractive apt-get install -y python3-aiosmtpd
fi
exec /usr/bin/python3 -u -m aiosmtpd -n -l 127.0.0.1:3025
