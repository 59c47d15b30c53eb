#!/bin/bash
# Lays out target/product: plugins/ (every bundle), configuration/config.ini, workspace/.
# Plain jars that are not OSGi bundles are wrapped with bnd first.
set -euo pipefail
target=$1
jars=$target/jars
out=$target/product
bnd="java -jar $target/tools/bnd.jar"
rm -rf "$out" && mkdir -p "$out/plugins" "$out/configuration" "$out/workspace" "$target/wrap"

bsn() { unzip -p "$1" META-INF/MANIFEST.MF 2>/dev/null | tr -d '\r' | sed -n 's/^Bundle-SymbolicName: *\([^;]*\).*/\1/p'; }

# Batik's CSS parts become one bundle, as the e4 CSS engine requires it.
mkdir -p "$target/wrap/batik" && (cd "$target/wrap/batik" && for j in "$jars"/batik-*.jar "$jars"/xmlgraphics-commons-*.jar "$jars"/xml-apis-ext-*.jar; do unzip -qo "$j" -x 'META-INF/*'; done && zip -qr ../batik.jar .)
printf 'Export-Package: org.apache.batik.*;version=1.17.0,org.w3c.css.sac.*;version=1.3.0,org.w3c.css.sac;version=1.3.0,org.w3c.dom.*;version=1.3.0,org.apache.xmlgraphics.*\nImport-Package: *;resolution:=optional\n' > "$target/wrap/batik.bnd"
$bnd wrap -f -b org.apache.batik.css -v 1.17.0 -p "$target/wrap/batik.bnd" -o "$out/plugins/org.apache.batik.css-1.17.0.jar" "$target/wrap/batik.jar"

printf 'Export-Package: *\nImport-Package: *;resolution:=optional\n' > "$target/wrap/plain.bnd"
for j in "$jars"/*.jar; do
	name=$(basename "$j" .jar)
	case $name in batik-*|xmlgraphics-commons-*|xml-apis-ext-*) continue;; esac
	if [ -n "$(bsn "$j")" ] && [[ $name != commons-jxpath-* ]]; then
		cp "$j" "$out/plugins/"
	else
		# jxpath is re-wrapped so that its servlet, beanutils and jdom imports become optional
		id=$(bsn "$j"); id=${id:-${name%-*}}; ver=${name##*-}
		$bnd wrap -f -b "$id" -v "$(echo "$ver" | sed 's/[^0-9.].*//')" -p "$target/wrap/plain.bnd" -o "$out/plugins/$name.jar" "$j"
	fi
done

# log4j's plainest configuration: warnings and errors of the program's loggers to the console log
printf 'log4j.rootLogger=WARN, console\nlog4j.appender.console=org.apache.log4j.ConsoleAppender\nlog4j.appender.console.layout=org.apache.log4j.PatternLayout\nlog4j.appender.console.layout.ConversionPattern=%%d %%-5p %%c - %%m%%n\n' > "$out/configuration/log4j.properties"

osgi=$(ls "$out"/plugins/org.eclipse.osgi-[0-9]*.jar)
{
	echo "osgi.framework=file:$osgi"
	echo "osgi.bundles.defaultStartLevel=4"
	echo "osgi.user.area=file:$out/user/"
	echo "osgi.clean=true"
	echo "eclipse.consoleLog=true"
	echo "log4j.configuration=file:$out/configuration/log4j.properties"
	echo "eclipse.application=com.belrorex.main.application"
	echo "belrorex.user=${BELROREX_USER:-admin}"
	printf "osgi.bundles="
	first=1
	for j in "$out"/plugins/*.jar; do
		[ "$j" = "$osgi" ] && continue
		case $(bsn "$j") in
			org.apache.felix.scr) s="@2:start";;
			org.eclipse.equinox.common|org.eclipse.equinox.event) s="@2:start";;
			org.eclipse.core.runtime) s="@4:start";;
			belrorex.stubs) s="@start";;
			*) s="";;
		esac
		[ $first = 1 ] || printf ",\\\\\n "
		first=0
		printf "reference:file:%s%s" "$j" "$s"
	done
	echo
} > "$out/configuration/config.ini"
echo "assembled $(ls "$out/plugins" | wc -l) bundles in $out"
