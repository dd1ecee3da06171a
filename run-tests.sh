#!/bin/bash
# Runs the tests against real servers on localhost: a throwaway ejabberd (the XMPP server,
# standing in for Openfire) on port 5222, domain localhost, and tinyproxy (the HTTP proxy) on
# port 18888. Installs both when missing (needs root on Debian), then runs mvn test and stops them.
set -e
cd "$(dirname "$0")"
if ! command -v ejabberdctl > /dev/null || ! command -v tinyproxy > /dev/null; then
	apt-get update
	apt-get install -y ejabberd tinyproxy
fi
dir=$(mktemp -d)
proxy_port=18888
password=$(sed -n 's/^openfire.certificate.password=//p' src/main/resources/application.properties)
openssl req -x509 -newkey rsa:2048 -nodes -days 2 -subj /CN=localhost -addext subjectAltName=DNS:localhost \
	-keyout "$dir/key.pem" -out "$dir/cert.pem" 2> /dev/null
cat "$dir/key.pem" "$dir/cert.pem" > "$dir/server.pem"
# A JKS that trusts the server, protected by the password of application.properties.
keytool -importcert -noprompt -alias localhost -file "$dir/cert.pem" -keystore "$dir/server.jks" \
	-storetype JKS -storepass "$password" 2> /dev/null
cat > "$dir/ejabberd.yml" <<EOF
hosts: [localhost]
registration_timeout: infinity
certfiles: ["$dir/server.pem"]
listen:
  - port: 5222
    ip: "127.0.0.1"
    module: ejabberd_c2s
    starttls: true
access_rules:
  register: {allow: all}
modules:
  mod_disco: {}
  mod_offline: {}
  mod_register: {access: register, ip_access: register}
  mod_roster: {}
EOF
cat > "$dir/tinyproxy.conf" <<EOF
Port $proxy_port
Listen 127.0.0.1
Allow 127.0.0.1
ConnectPort 5222
PidFile "$dir/tinyproxy.pid"
LogFile "$dir/tinyproxy.log"
EOF
mkdir "$dir/spool" "$dir/logs"
touch "$dir/ejabberdctl.cfg"
chown -R ejabberd "$dir"
ctl() {
	ejabberdctl --config "$dir/ejabberd.yml" --ctl-config "$dir/ejabberdctl.cfg" \
		--spool "$dir/spool" --logs "$dir/logs" "$@"
}
trap '{ ctl stop && ctl stopped; } > /dev/null || true; kill $(cat "$dir/tinyproxy.pid" 2> /dev/null) 2> /dev/null || true; rm -rf "$dir"' EXIT
ctl start
ctl started
tinyproxy -c "$dir/tinyproxy.conf"
export XMPP_TEST_KEYSTORE="$dir/server.jks" XMPP_TEST_PROXY_PORT=$proxy_port
mvn -B test "$@"
